/*
 * Builds an AppLoc_XML from the app's XML config as a SAX callback handler. startDocument makes a
 * fresh result object, and each startElement call maps the attributes of one known element onto
 * setters. All other elements and attributes are ignored. The update element also derives meid.
 * The result is read with getAppLoc_XML after the parse.
 */
package com.elnovex;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class Apploc_Parser extends DefaultHandler {
	private AppLoc_XML appLoc_XML;
	/**
	 * Working copies of gid and cid used for meid; the defaults 1 and 17 apply when update lacks
	 * those attributes, giving (1 << 8) + 17 = 273.
	 */
	private int gid = 1;
	private int gidShift = 8;
	private int cid = 17;

	@Override
	public void startDocument() throws SAXException {
		// A new object for each parse; before the first parse, getAppLoc_XML returns null.
		appLoc_XML = new AppLoc_XML();
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) throws SAXException {
		if (localName.equals("root")) {
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("ver")) {
				}
			}
		} else if (localName.equals("update")) { // 游戏基本信息
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("gid")) {
					// Integer.parseInt throws NumberFormatException on a non-numeric value, which
					// ends the whole parse.
					appLoc_XML.setGid(Integer.parseInt(attr.getValue(i)));
					gid = Integer.parseInt(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("sp")) {
					appLoc_XML.setSp(Integer.parseInt(attr.getValue(i)));
				} else if (attr.getLocalName(i).equals("cid")) {
					appLoc_XML.setCid(Integer.parseInt(attr.getValue(i)));
					cid = Integer.parseInt(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("qdid")) {
					appLoc_XML.setQdid(Integer.parseInt(attr.getValue(i)));
				} else if (attr.getLocalName(i).equals("ver")) {
					appLoc_XML.setVer(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("math")) {
					appLoc_XML.setMath(attr.getValue(i));
				}
			}
			// Computed after the attribute loop so that the order of gid and cid within the tag
			// does not matter; for example gid 3 and cid 5 give 768 + 5 = 773.
			appLoc_XML.setMeid((gid << gidShift) + cid);
		} else if (localName.equals("pay")) { // 计费类
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("paytype")) {
					appLoc_XML.setPayType(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("vgameid")) {
					appLoc_XML.setvGameid(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("defualt_type")) {
					appLoc_XML.setType_Default(Integer.parseInt(attr
							.getValue(i)));
				}
			}
		} else if (localName.equals("tianyi")) { // 计费类-天翼
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("appid")) {
					appLoc_XML.setTY_AppId(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("apSecret")) {
					appLoc_XML.setTY_AppSecret(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("channelId")) {
					appLoc_XML.setTY_channelId(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("csphonenum")) {
					appLoc_XML.setTY_CsPhoneNum(attr.getValue(i));
				}
			}
		} else if (localName.equals("sdkinfo")) { // sdk信息
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("talkingdata")) {
					appLoc_XML.setTalkingdata(Integer.parseInt(attr.getValue(i)));
				} else if (attr.getLocalName(i).equals("thirdacccount")) {
					appLoc_XML.setThirdAcccount(Integer
							.parseInt(attr.getValue(i)));
				} else if (attr.getLocalName(i).equals("logtype")) {
					// Only 0 turns logging off; any other number turns it on, and the value goes
					// to the static InfoMation.LOG_TYPE, not into appLoc_XML.
					if (Integer.parseInt(attr.getValue(i)) == 0) {
						InfoMation.LOG_TYPE = false;
					} else {
						InfoMation.LOG_TYPE = true;
					}
				} else if (attr.getLocalName(i).equals("hall")) {
					appLoc_XML.setHall(Integer.parseInt(attr.getValue(i)));
				} else if (attr.getLocalName(i).equals("sdpath")) {
					// Replaces AppLoc_XML's built-in default only when the attribute is present.
					appLoc_XML.setSDpath(attr.getValue(i));
				}
			}
		} else if (localName.equals("mm")) { // 计费类-MM移动
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("mm_appid")) {
					// appid here and in tianyi and wechat go to different fields, chosen by the
					// enclosing element's name.
					appLoc_XML.setMM_APPID(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("mm_appkey")) {
					appLoc_XML.setMM_APPKEY(attr.getValue(i));
				}
			}
		} else if (localName.equals("unicom")) { // 计费类-联通统一支付
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("cpid")) {
					appLoc_XML.setUN_cpid(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("cpcode")) {
					appLoc_XML.setUN_cpcode(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("cpkey")) {
					appLoc_XML.setUN_cpkey(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("company")) {
					appLoc_XML.setUN_company(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("comphone")) {
					appLoc_XML.setUN_comphone(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("cpqdid")) {
					// Parsed as an int, unlike the other unicom attributes, which stay as strings.
					appLoc_XML.setUN_cpqdid(Integer.parseInt(attr.getValue(i)));
				}
			}
		} else if (localName.equals("wechat")) {
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("apicode")) {
					appLoc_XML.setWX_ApiCode(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("appid")) {
					appLoc_XML.setWX_AppId(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("cpid")) {
					appLoc_XML.setWX_CPId(attr.getValue(i));
				}
			}
		} else if (localName.equals("other")) {
			for (int i = 0; i < attr.getLength(); i++) {
				if (attr.getLocalName(i).equals("appid")) {
					appLoc_XML.setO_APP_ID(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("appkey")) {
					appLoc_XML.setO_APP_KEY(attr.getValue(i));
				} else if (attr.getLocalName(i).equals("appsecret")) {
					appLoc_XML.setO_APP_SECRET(attr.getValue(i));
				}
			}
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
	}

	/**
	 * Returns the object from the latest parse; the gid and cid copies are not reset in
	 * startDocument, so a reused parser carries them into the next parse.
	 */
	public AppLoc_XML getAppLoc_XML() {
		return appLoc_XML;
	}
}
