/*
 * Sends form-encoded POST requests to one server endpoint for account, profile, social and
 * device-status actions, and returns the response body as a string. Every method builds a fresh
 * list of name/value pairs starting with an action field, encodes it as UTF-8 and executes it on a
 * new client from getHttpClient. The body is read only for HTTP 200. Some methods write the static
 * lastResponse and fall back to "Server is not reachable!"; others use a local result and fall
 * back to an empty string. Every call blocks the calling thread while the request runs.
 */
package com.veltedor.lib.network;

import android.content.Context;

import com.veltedor.lib.util.EncryptUtils;
import com.veltedor.lib.util.XrzUtils;
import com.veltedor.userInfor.UserInfor;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class XrzServer {
	/**
	 * Result of the latest request made by a method that writes it. Each such method sets it
	 * before and after its request and returns it.
	 */
	private static String lastResponse = "";
	/**
	 * Milliseconds allowed to open the connection.
	 */
	private static final int connectTimeout = 15000;
	/**
	 * Milliseconds a read may wait for data before the socket times out.
	 */
	private static final int SO_TIMEOUT = 15000;
	
	/**
	 * Endpoint for every request in this class. EncryptUtils.getString computes it once at class
	 * load from the stored text and the two integer arguments.
	 */
	public static String ServletpathServlet = EncryptUtils.getString("coji://duc-ewolqnhu.jqzdb.ff:8585/LvhhVhuyhu/PdqdjhuVhuyohw",-3,-1); 
	public static String Servletpath = "http://www.devicevendor.example/ota";
	
	/**
	 * Registers an account with user, password, app version and an OS string made of "Android"
	 * followed by the SDK value. Returns the server body on 200, otherwise the not-reachable text.
	 */
	public static String Regist(Context context, String user, String password){
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "regist"));
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("password", password));
        String sAPPVersion=XrzUtils.getAppVersion(context);
		String sOSVersion="Android"+XrzUtils.getAndroidSDKVersion();
		XrzUtils.getIPAddress(context);
		params.add(new BasicNameValuePair("appversion", sAPPVersion));
		params.add(new BasicNameValuePair("osversion", sOSVersion));
		// Set before the try, so an exception while encoding, connecting, timing out or reading
		// the body leaves this failure text as the result.
		lastResponse = "Server is not reachable!";
		try {
			// UTF_8 lets non-ASCII values survive form encoding. An encoding exception would land
			// in the catch below.
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			// Blocks until a response arrives or a timeout fires; connecting and each read get 15
			// seconds.
			HttpResponse response = httpclient.execute(httppost);
			// Only status 200 has its body read. Any other status returns the same text as a
			// network failure, so callers cannot tell the two apart.
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				lastResponse = EntityUtils.toString(response.getEntity());
            }else {
            	lastResponse = "Server is not reachable!";
            }
		} catch (Exception e) {
			// Exceptions are only printed, and the method still returns normally.
			e.printStackTrace();
		}
		return lastResponse;
	}
	
	/**
	 * Builds a new DefaultHttpClient on each call with both timeouts applied; no client is shared
	 * between requests.
	 */
	public static HttpClient getHttpClient() {
	    HttpParams httpParams = new BasicHttpParams();
	    HttpConnectionParams.setConnectionTimeout(httpParams, connectTimeout);
	    HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
	    HttpClient client = new DefaultHttpClient(httpParams);
	    return client;
	}
	
	/**
	 * Posts the login action with name, password and address. Returns the body on 200 and the
	 * not-reachable text otherwise, like Regist.
	 */
	public static String loginServer(String loginusername, String loginpassword, String sSex, String sAge, String sSkillLevel,
								String sLanguage, String sBeginTimeForSchool, String sEndTimeForSchool, String sBeginTimeForSleep,
								String sAddress){
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "login"));
		params.add(new BasicNameValuePair("loginusername", loginusername));
		params.add(new BasicNameValuePair("loginpassword", loginpassword));
		params.add(new BasicNameValuePair("address", sAddress));
		lastResponse = "Server is not reachable!";
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				lastResponse = EntityUtils.toString(response.getEntity());
            }else {
            	lastResponse = "Server is not reachable!";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastResponse;
	}
	
	/**
	 * Fetches details for sUser. Returns the body on 200 and the failure text on any other status
	 * or exception.
	 */
	public static String userDetailServer(String sUser){
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "user-detail"));
		params.add(new BasicNameValuePair("user", sUser));
		lastResponse = "Server is not reachable!";
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				lastResponse = EntityUtils.toString(response.getEntity());
            }else {
            	lastResponse = "Server is not reachable!";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastResponse;
	}
	
	/**
	 * Uploads profile fields, each under its own lowercase field name. Values go out exactly as
	 * passed, so callers must format them. Same 200-or-failure-text result as Regist.
	 */
	public static String commitServer(String loginusername, String loginpassword, String sNickname,
			String sBirthday, String sSex, String sHeight, String sWeight, String sEmail, String sTelephone, String sAddress,
			String sKilometer, String sStepLength, String sTargetCaloris, String sBaiduUserImage){
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "commit"));
		params.add(new BasicNameValuePair("loginusername", loginusername));
		params.add(new BasicNameValuePair("loginpassword", loginpassword));
		params.add(new BasicNameValuePair("nickname", sNickname));
		params.add(new BasicNameValuePair("birthday", sBirthday));
		params.add(new BasicNameValuePair("sex", sSex));
		params.add(new BasicNameValuePair("height", sHeight));
		params.add(new BasicNameValuePair("weight", sWeight));
		params.add(new BasicNameValuePair("email", sEmail));
		params.add(new BasicNameValuePair("telephone", sTelephone));
		params.add(new BasicNameValuePair("address", sAddress));
		params.add(new BasicNameValuePair("kilometer", sKilometer));
		params.add(new BasicNameValuePair("steplength", sStepLength));
		params.add(new BasicNameValuePair("targetcaloris", sTargetCaloris));
		params.add(new BasicNameValuePair("baiduuserimage", sBaiduUserImage));
		lastResponse = "Server is not reachable!";
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				lastResponse = EntityUtils.toString(response.getEntity());
            }else {
            	lastResponse = "Server is not reachable!";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastResponse;
	}
	
	/**
	 * Requests a password reset for the login name and email. The result follows the same
	 * lastResponse rule.
	 */
	public static String ForgetPasswordServer(String loginusername, String sEmail){
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "forgetpassword"));
		params.add(new BasicNameValuePair("loginusername", loginusername));
		params.add(new BasicNameValuePair("email", sEmail));
		lastResponse = "Server is not reachable!";
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				lastResponse = EntityUtils.toString(response.getEntity());
            }else {
            	lastResponse = "Server is not reachable!";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastResponse;
	}
	
	/**
	 * The action value comes from the caller, so this serves any action that needs only a login
	 * name. It uses a local result and never touches lastResponse: an empty string on a non-200
	 * status or an exception.
	 */
	public static String RankingServer(String Action, String loginusername){
		String sResponse="";
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", Action));
		params.add(new BasicNameValuePair("loginusername", loginusername));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			// Prints the status code to standard output before checking it. Nothing is printed
			// when execute throws.
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======"+response.getStatusLine().getStatusCode());
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sResponse = EntityUtils.toString(response.getEntity());
            }else {
            	sResponse = "";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResponse;
	}
	
	/**
	 * Requests friend data for the login name. Returns the body on 200, otherwise an empty string.
	 */
	public static String FriendServer(String sLoginName){
		String sResponse="";
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "friend"));
		params.add(new BasicNameValuePair("loginusername", sLoginName));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======"+response.getStatusLine().getStatusCode());
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sResponse = EntityUtils.toString(response.getEntity());
            }else {
            	sResponse = "";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResponse;
	}
	
	/**
	 * Sends a friend-add request naming the friend. Returns the body on 200, otherwise an empty
	 * string.
	 */
	public static String FriendAddServer(String sLoginName, String sFriend){
		String sResponse="";
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "friend-add"));
		params.add(new BasicNameValuePair("loginusername", sLoginName));
		params.add(new BasicNameValuePair("friendname", sFriend));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======"+response.getStatusLine().getStatusCode());
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sResponse = EntityUtils.toString(response.getEntity());
            }else {
            	sResponse = "";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResponse;
	}
	
	/**
	 * Same fields as FriendAddServer, sent under the friend-commit action, with the same
	 * empty-string fallback.
	 */
	public static String FriendCommitServer(String sLoginName, String sFriend){
		String sResponse="";
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "friend-commit"));
		params.add(new BasicNameValuePair("loginusername", sLoginName));
		params.add(new BasicNameValuePair("friendname", sFriend));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======"+response.getStatusLine().getStatusCode());
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sResponse = EntityUtils.toString(response.getEntity());
            }else {
            	sResponse = "";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResponse;
	}
	
	/**
	 * Requests fan data for the login name. Returns an empty string on any failure.
	 */
	public static String FansServer(String sLoginName){
		String sResponse="";
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "fans"));
		params.add(new BasicNameValuePair("loginusername", sLoginName));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======"+response.getStatusLine().getStatusCode());
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sResponse = EntityUtils.toString(response.getEntity());
            }else {
            	sResponse = "";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResponse;
	}
	
	/**
	 * Requests activity content for the given language; it is the only request in this class that
	 * carries no user name.
	 */
	public static String ActivityServer(String sLanguage){
		String sResponse="";
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "activity"));
		params.add(new BasicNameValuePair("language", sLanguage));
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			System.out.println("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd?======"+response.getStatusLine().getStatusCode());
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				sResponse = EntityUtils.toString(response.getEntity());
            }else {
            	sResponse = "";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sResponse;
	}
	
	/**
	 * Reports firmware version and battery level. Login name and MAC address are read from
	 * UserInfor's static fields at call time, so they must be set first. Uses lastResponse and the
	 * failure text like Regist.
	 */
	public static String commitDeviceInforServer(String sFWVersiion, String sBatterLevel){
		HttpPost httppost = new HttpPost(ServletpathServlet);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("action", "commitdeviceinfor"));
		params.add(new BasicNameValuePair("loginusername", UserInfor.sLoginName));
		params.add(new BasicNameValuePair("fwversion", sFWVersiion));
		params.add(new BasicNameValuePair("batterylevel", sBatterLevel));
		params.add(new BasicNameValuePair("macaddress", UserInfor.sMacAddress));
		lastResponse = "Server is not reachable!";
		try {
			httppost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			
			HttpClient httpclient = getHttpClient();
			HttpResponse response = httpclient.execute(httppost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				lastResponse = EntityUtils.toString(response.getEntity());
            }else {
            	lastResponse = "Server is not reachable!";
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lastResponse;
	}
}
