/*
 * Holds the app's settings in one mutable bean: Apploc_Parser fills it from the XML config, and
 * Activity_SDKLogin.get_PackageInfo then adds package, version, SIM and device details. Each field
 * has a plain getter and setter with no checks. Int fields read 0 and string fields read null when
 * nothing has set them. The one exception is SDpath, which starts with a fixed default.
 */
package com.elnovex;

public class AppLoc_XML {
	/**
	 * Set from the package manager's application label, not from the XML.
	 */
	private String APPName;
	/**
	 * Derived as (gid << 8) + cid by the parser, with no XML attribute of its own; for example gid
	 * 2 and cid 5 give 512 + 5 = 517.
	 */
	private int meid;
	/**
	 * IMSI, IMEI, providersName and providersID come from SIMCardInfo and TelManager during login
	 * setup.
	 */
	private String IMSI;
	private String IMEI;
	private String ver;
	private String math;
	/**
	 * The parser sends the logtype attribute to the static InfoMation.LOG_TYPE flag instead, so
	 * this field stays 0 unless something calls setLogType.
	 */
	private int logType;
	private int talkingdata;
	private int thirdAcccount;
	/**
	 * verCode, PName and verName come from PackageInfo at startup, not from the XML.
	 */
	private int verCode;
	private int gid;
	private int cid;
	/**
	 * Read from the update element, and sent as a string in the account JSON after a later
	 * successful login.
	 */
	private int sp;
	private int qdid;
	private String payType;
	private String vGameid;
	private String providersName;
	private int providersID;

	private String PName;
	private String verName;
	/**
	 * Filled from the sdkinfo element together with talkingdata, thirdAcccount and sdpath.
	 */
	private int hall;
	/**
	 * Holds this default until the sdpath attribute of sdkinfo replaces it.
	 */
	private String SDpath = "laiyouxi";
	/**
	 * Filled from the mm element through the upper-case setters below, which write to the same
	 * fields.
	 */
	private String MM_AppId;
	private String MM_AppKey;
	/**
	 * The three O_ fields are filled from the other element's appid, appkey and appsecret
	 * attributes.
	 */
	private String O_APP_ID;
	private String O_APP_SECRET;
	private String O_APP_KEY;
	/**
	 * UN_ fields come from the unicom element; UN_cpqdid is parsed as an int, so a non-numeric
	 * value stops the parse.
	 */
	private String UN_cpid;
	private String UN_cpcode;
	private String UN_cpkey;
	private String UN_company;
	private String UN_comphone;
	private int UN_cpqdid;
	/**
	 * Filled from the pay element's defualt_type attribute, with that spelling.
	 */
	private int Type_Default;
	/**
	 * WX_ fields come from the wechat element's appid, cpid and apicode attributes.
	 */
	private String WX_AppId;
	private String WX_CPId;
	private String WX_ApiCode;
	/**
	 * TY_ fields come from the tianyi element, whose secret attribute is spelled apSecret.
	 */
	private String TY_AppId;
	private String TY_AppSecret;
	private String TY_channelId;
	private String TY_CsPhoneNum;

	public String getTY_AppId() {
		return TY_AppId;
	}

	public void setTY_AppId(String tY_AppId) {
		TY_AppId = tY_AppId;
	}

	public String getTY_AppSecret() {
		return TY_AppSecret;
	}

	public void setTY_AppSecret(String tY_AppSecret) {
		TY_AppSecret = tY_AppSecret;
	}

	public String getTY_CsPhoneNum() {
		return TY_CsPhoneNum;
	}

	public void setTY_CsPhoneNum(String tY_CsPhoneNum) {
		TY_CsPhoneNum = tY_CsPhoneNum;
	}

	public String getMM_AppId() {
		return MM_AppId;
	}

	public void setMM_AppId(String mM_AppId) {
		MM_AppId = mM_AppId;
	}

	/**
	 * Same effect as setMM_AppId; the parser calls this form.
	 */
	public void setMM_APPID(String mM_APPID) {
		MM_AppId = mM_APPID;
	}

	public String getMM_AppKey() {
		return MM_AppKey;
	}

	public void setMM_AppKey(String mM_AppKey) {
		MM_AppKey = mM_AppKey;
	}

	/**
	 * Same effect as setMM_AppKey; the parser calls this form.
	 */
	public void setMM_APPKEY(String mM_APPKEY) {
		MM_AppKey = mM_APPKEY;
	}

	public String getO_APP_SECRET() {
		return O_APP_SECRET;
	}

	public void setO_APP_SECRET(String o_APP_SECRET) {
		O_APP_SECRET = o_APP_SECRET;
	}

	public String getUN_comphone() {
		return UN_comphone;
	}

	public void setUN_comphone(String uN_comphone) {
		UN_comphone = uN_comphone;
	}

	public String getUN_cpcode() {
		return UN_cpcode;
	}

	public void setUN_cpcode(String uN_cpcode) {
		UN_cpcode = uN_cpcode;
	}

	public String getUN_cpid() {
		return UN_cpid;
	}

	public void setUN_cpid(String uN_cpid) {
		UN_cpid = uN_cpid;
	}

	public String getUN_cpkey() {
		return UN_cpkey;
	}

	public void setUN_cpkey(String uN_cpkey) {
		UN_cpkey = uN_cpkey;
	}

	public int getUN_cpqdid() {
		return UN_cpqdid;
	}

	public void setUN_cpqdid(int uN_cpqdid) {
		UN_cpqdid = uN_cpqdid;
	}

	public void setO_APP_ID(String oAPPID) {
		O_APP_ID = oAPPID;
	}

	public String getO_APP_ID() {
		return O_APP_ID;
	}

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public int getSp() {
		return sp;
	}

	public void setSp(int sp) {
		this.sp = sp;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public int getQdid() {
		return qdid;
	}

	public void setQdid(int qdid) {
		this.qdid = qdid;
	}

	public String getMath() {
		return math;
	}

	public void setMath(String math) {
		this.math = math;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getvGameid() {
		return vGameid;
	}

	public void setvGameid(String vGameid) {
		this.vGameid = vGameid;
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public int getTalkingdata() {
		return talkingdata;
	}

	public void setTalkingdata(int talkingdata) {
		this.talkingdata = talkingdata;
	}

	public int getThirdAcccount() {
		return thirdAcccount;
	}

	public void setThirdAcccount(int thirdAcccount) {
		this.thirdAcccount = thirdAcccount;
	}

	public int getHall() {
		return hall;
	}

	public void setHall(int hall) {
		this.hall = hall;
	}

	public int getVerCode() {
		return verCode;
	}

	public void setVerCode(int verCode) {
		this.verCode = verCode;
	}

	public String getPName() {
		return PName;
	}

	public void setPName(String pName) {
		PName = pName;
	}

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public String getProvidersName() {
		return providersName;
	}

	public void setProvidersName(String providersName) {
		this.providersName = providersName;
	}

	public String getIMSI() {
		return IMSI;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	public String getIMEI() {
		return IMEI;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public int getProvidersID() {
		return providersID;
	}

	public void setProvidersID(int providersID) {
		this.providersID = providersID;
	}

	public String getAPPName() {
		return APPName;
	}

	public void setAPPName(String aPPName) {
		APPName = aPPName;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getMeid() {
		return meid;
	}

	public void setMeid(int meid) {
		this.meid = meid;
	}

	public String getO_APP_KEY() {
		return O_APP_KEY;
	}

	public void setO_APP_KEY(String o_APP_KEY) {
		O_APP_KEY = o_APP_KEY;
	}

	public String getSDpath() {
		return SDpath;
	}

	public void setSDpath(String sDpath) {
		SDpath = sDpath;
	}

	public int getType_Default() {
		return Type_Default;
	}

	public void setType_Default(int type_Default) {
		Type_Default = type_Default;
	}

	public String getWX_AppId() {
		return WX_AppId;
	}

	public void setWX_AppId(String wX_AppId) {
		WX_AppId = wX_AppId;
	}

	public String getWX_CPId() {
		return WX_CPId;
	}

	public void setWX_CPId(String wX_CPId) {
		WX_CPId = wX_CPId;
	}

	public String getWX_ApiCode() {
		return WX_ApiCode;
	}

	public void setWX_ApiCode(String wX_ApiCode) {
		WX_ApiCode = wX_ApiCode;
	}

	public String getUN_company() {
		return UN_company;
	}

	public void setUN_company(String uN_company) {
		UN_company = uN_company;
	}

	public String getTY_channelId() {
		return TY_channelId;
	}

	public void setTY_channelId(String tY_channelId) {
		TY_channelId = tY_channelId;
	}
}
