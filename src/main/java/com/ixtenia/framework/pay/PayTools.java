/*
 * Static helpers that the pay classes share for DES parameter encoding, XML reading, dialogs and
 * formatting. An instance bound to a Context handles dialing, connectivity checks and HTTP
 * requests. getHttpResponse installs a redirect handler that receives this instance and returns
 * the response together with this instance's redirectUrl field.
 */
package com.ixtenia.framework.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.ByteArrayInputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 支付组件的工具方法：DES 参数编码、XML 解析、对话框、网络请求
 */
public class PayTools {

	/** 最近一次请求被重定向到的地址 */
	String redirectUrl = "";
	private final Context context;

	public PayTools(Context context) {
		this.context = context;
	}

	public static boolean isNull(String str) {
		// Whitespace-only text counts as null, so callers treat it as a missing value.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 配置中隐藏的字符串：不在此解码，原样返回
	 */
	public static String getDecodeString(String str) {
		return str;
	}

	/**
	 * 配置中隐藏的字符串：不在此编码，原样返回
	 */
	public static String getEncodeString(String str) {
		return str;
	}

	/** DES 加密后按 URL 安全的 Base64 输出，作为请求参数 */
	public static String getDesEncodeString(String text, String key) {
		// Line breaks are stripped so the value fits in one request parameter; a null result
		// becomes an empty string.
		return withoutLineBreaks(new DesCipher(key).encryptToUrlSafeBase64(text));
	}

	public static String getDesDecodeString(String text, String key) {
		return new DesCipher(key).decryptFromUrlSafeBase64(text);
	}

	/** DES 加密后按标准 Base64 输出 */
	public static String getDesString(String text, String key) {
		return withoutLineBreaks(new DesCipher(key).encryptToBase64(text));
	}

	private static String withoutLineBreaks(String text) {
		return text == null ? "" : text.replaceAll("[\r\n]", "");
	}

	public static Document buildDocument(String xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Forbidding DOCTYPE declarations stops the parser from resolving external
				// entities in server responses.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (Exception e) {
				// 解析器不支持该特性时按默认方式解析
			}
			// The XML is parsed from its UTF-8 bytes; any error, including a null xml, returns
			// null, which callers treat as a failed response.
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	/** 第一个节点的文本，去掉首尾空白；没有节点或文本为空时返回 null */
	public static String getNodeTrimValue(NodeList nodes) {
		if (nodes == null) {
			return null;
		}
		// Only the first matching element is read. Its text is joined from all child text and
		// CDATA nodes, while nested elements add nothing because their node value is null.
		Element element = (Element) nodes.item(0);
		if (element == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node node = children.item(i);
			if (node != null && node.getNodeValue() != null) {
				text.append(node.getNodeValue());
			}
		}
		String value = text.toString().trim();
		// Empty text returns null, so an empty element behaves like a missing one.
		return value.length() == 0 ? null : value;
	}

	/** 把 "k1=v1{sep}k2=v2" 形式的字符串转为 JSON，值中的 '=' 保留 */
	public static JSONObject string2JSON(String str, String sep) {
		JSONObject json = new JSONObject();
		try {
			for (String pair : str.split(sep)) {
				// sep is a regular expression for split(). Each pair splits at its first '=' only,
				// so "sign=a=b" maps sign to "a=b", and pairs with no key or no '=' are dropped.
				int index = pair.indexOf('=');
				if (index > 0) {
					json.put(pair.substring(0, index), pair.substring(index + 1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	public static String getDecFormat(float amount) {
		// Always two decimals: 3.5f gives "3.50".
		return new DecimalFormat("0.00").format(amount);
	}

	/** 商户订单号：时间加随机数 */
	public static String getOutTradeNo() {
		String time = new SimpleDateFormat("yyMMddHHmmss").format(new Date());
		// Twelve time digits plus four zero-padded random digits make a 16-character number.
		return time + String.format("%04d", new Random().nextInt(10000));
	}

	/** 屏幕宽度（像素） */
	public static int getDisplaySize(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static void showDialog(Context context, String title, String message, int icon) {
		showDialog(context, title, message, icon, null);
	}

	public static void showDialog(final Context context, final String title, final String message,
			final int icon, final DialogInterface.OnClickListener listener) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				// Checked when the Runnable runs, because the Activity may begin finishing after
				// the Runnable is posted.
				if (context instanceof Activity && ((Activity) context).isFinishing()) {
					return;
				}
				new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon)
						.setPositiveButton("确定", listener).create().show();
			}
		};
		// runOnUiThread runs immediately on the UI thread and posts otherwise; a non-Activity
		// context shows the dialog on the calling thread.
		if (context instanceof Activity) {
			((Activity) context).runOnUiThread(show);
		} else {
			show.run();
		}
	}

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	/** 打开拨号界面 */
	public void callTel(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// Required because the context may not be an Activity, and starting an Activity from
		// another context without a new task throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public boolean isConnect() {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager or no active network counts as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 发送请求：body 为 null 时 GET，否则以表单方式 POST。
	 * 返回 {HttpResponse, 重定向地址}
	 */
	public Object[] getHttpResponse(String url, List headers, String body) throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		// 15 s to connect and 30 s between reads; a timeout reaches the caller as an exception.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 15000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		client.setRedirectHandler(new LocationRedirectHandler(this));
		HttpUriRequest request;
		if (body == null) {
			request = new HttpGet(url);
		} else {
			HttpPost post = new HttpPost(url);
			StringEntity entity = new StringEntity(body, "UTF-8");
			entity.setContentType("application/x-www-form-urlencoded");
			post.setEntity(entity);
			request = post;
		}
		if (headers != null) {
			for (Object header : headers) {
				// The list is raw, so each item must be an org.apache.http.Header or the cast
				// throws.
				request.addHeader((Header) header);
			}
		}
		HttpResponse response = client.execute(request);
		// redirectUrl is read after execute so that any redirect followed during this request is
		// included.
		return new Object[] { response, redirectUrl };
	}
}
