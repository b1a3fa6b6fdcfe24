/*
 * Loads the pay list XML from assets into the static collections of PayTools. It runs either on
 * this thread, where run parses and then sends 40029, or inline through the static parse, which
 * Utils calls when Key_Map is empty. parse is synchronized on the class, so two parse calls run
 * one after the other.
 */
package com.elnovex.zpay.thread;

import android.content.Context;
import android.os.Handler;

import com.elnovex.PayTools;
import com.elnovex.utils.Utils;
import com.elnovex.zpay.info.Pay_Money_Info;
import com.elnovex.zpay.info.Pay_Type_Info;
import com.elnovex.zpay.info.ZPay_Object;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the pay list into PayTools, then sends 40029 (解析到结果了).
 */
public class Thread_WritePayList extends Thread {
	private Context context;
	private Handler handler;
	private String xml;

	public Thread_WritePayList(Context context, Handler handler, String xml) {
		this.context = context;
		this.handler = handler;
		this.xml = xml;
	}

	@Override
	public void run() {
		parse(context, xml);
		// 40029 is sent even when parse failed and only logged, so the receiver may find empty
		// lists.
		handler.sendEmptyMessage(40029);
	}

	/**
	 * Fills PayTools from the pay list in assets: pay types, amounts with their types, and per
	 * channel the keys and the billing codes by price.
	 */
	public static synchronized void parse(Context context, String xml) {
		try {
			InputStream in = context.getAssets().open(xml);
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement();
			in.close();
			// types maps a type code to its object, so that money entries can refer to types by
			// code.
			HashMap<String, Pay_Type_Info> types = new HashMap<String, Pay_Type_Info>();
			// Each collection is cleared just before it is refilled, so a second parse replaces
			// the entries instead of appending. A failure partway leaves the collections it has
			// reached cleared or partly filled.
			PayTools.Type_List.clear();
			NodeList list = root.getElementsByTagName("type");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				Pay_Type_Info type = new Pay_Type_Info(e.getAttribute("type"), e.getAttribute("info"));
				types.put(type.getPay_Type_Type(), type);
				PayTools.Type_List.add(type);
			}
			PayTools.Money_List.clear();
			list = root.getElementsByTagName("money");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				Pay_Money_Info money = new Pay_Money_Info(e.getAttribute("price"),
						e.getAttribute("ld"), e.getAttribute("st"), e.getAttribute("des"));
				// The types attribute is a comma list: "1, 2" gives "1" and "2" after trim. A code
				// with no type entry adds null, and so does an absent attribute, which splits into
				// one empty code.
				for (String type : e.getAttribute("types").split(",")) {
					money.getType_list().add(types.get(type.trim()));
				}
				PayTools.Money_List.add(money);
			}
			PayTools.Key_Map.clear();
			PayTools.Code_Map.clear();
			list = root.getElementsByTagName("channel");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				ZPay_Object.Key_Info key = new ZPay_Object.Key_Info();
				key.AKEY = e.getAttribute("akey");
				key.AID = e.getAttribute("aid");
				key.CID = e.getAttribute("cid");
				key.GNAME = e.getAttribute("gname");
				// A repeated channel id replaces the keys stored before it.
				PayTools.Key_Map.put(e.getAttribute("id"), key);
				NodeList codes = e.getElementsByTagName("code");
				for (int j = 0; j < codes.getLength(); j++) {
					Element c = (Element) codes.item(j);
					ZPay_Object.Code_Info code = new ZPay_Object.Code_Info();
					code.CODE = c.getAttribute("code");
					// The key is the channel id, an underscore and the price, so channel "1" with
					// price "10" gives "1_10", the same form Utils.get_PayCode builds. A repeated
					// pair keeps the last code.
					PayTools.Code_Map.put(e.getAttribute("id") + "_" + c.getAttribute("price"), code);
				}
			}
		} catch (Exception e) {
			Utils.Log("Thread_WritePayList", e.toString());
		}
	}
}
