/*
 * Turns a tracking URL into a measured URL for the company whose domain matches its host.
 * loadConfig reads XML from SdkUtils into a ConfigRoot through parseConfig. buildTrackingUrl then
 * looks up the company, strips keys the URL already carries, appends base parameters for
 * defaultCompany, one pair per configured argument, the event pair and a signature, and finally
 * the redirect tail. The singleton's config and currentTag are shared state; until loadConfig
 * runs, findCompany returns null and URLs come back unchanged.
 */
package com.velraria.info;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class TrackingUrlBuilder {
	/**
	 * Replaced as a whole by loadConfig; while null, findCompany matches nothing.
	 */
	private ConfigRoot config;
	/**
	 * Tag the parser is on, shared by parseConfig and isTag and reset to null after a full parse.
	 */
	private String currentTag;
	private Context context;
	static final String ENCODING = "UTF-8";
	/**
	 * The company that gets buildBaseParams and drops arguments whose value comes out empty.
	 */
	final static String defaultCompany ="miaozhen";
	
	private static TrackingUrlBuilder instance = null;
	
	/**
	 * Query keys written only by buildBaseParams, each joined to its value by the company's
	 * separator and equalizer.
	 */
	private final String VERSION_KEY = "mv";
	private final String REQUEST_KEY = "mr";
	private final String CONNECTION_KEY = "mc";
	private final String NETWORK_KEY = "mw";
	private final String DURATION_KEY = "mu";

	private final String DEVICE_KEY = "mj";
	private final String PROVIDER_KEY = "mg";
	private final String MAC_KEY = "m6";
	
	/**
	 * Each TAG_ value must equal the element name of an <arguments> entry for buildTrackingUrl to
	 * fill it; unmatched tags get an empty value.
	 */
	private final String TAG_APP_NAME = "APPNAME";
	private final String TAG_PACKAGE_NAME = "PACKAGENAME";
	private final String TAG_IMEI = "IMEI";
	private final String TAG_TIMESTAMP = "TS";
	private final String TAG_ANDROID_ID = "ANDROIDID";
	private final String TAG_MODEL = "MODEL";
	private final String TAG_LOCATION = "LOCATION";
	private final String TAG_WIFI = "WIFI";
	private final String TAG_OPEN_UDID = "OPENUDID";
	private final String TAG_OS = "OS";
	private final String TAG_OS_VERSION = "OSVS";
	private final String TAG_MAC = "MAC";
	private final String TAG_SCREEN = "SCWH";
	private final String TAG_ODIN = "ODIN";
	private final String TAG_MUID = "MUID";
	private final String TAG_PANEL_ID = "PANELID";
	private final String TAG_IES_ID = "IESID";
	private final String TAG_SIGNATURE = "SIGNATURE";
	private final String TAG_CARRIER = "CARRIER";
	/**
	 * Compared as spelled, so a locale argument is only filled under the tag LACOLE.
	 */
	private final String TAG_LOCALE = "LACOLE";
	private final String TAG_IP = "IP";
	//累加数
	private final String TAG_CUMULATIVE = "CUMULATIVE";
	
	private TrackingUrlBuilder(Context context) {
		this.context = context;
	}

	/**
	 * The first call fixes the instance and its application context; later calls ignore their
	 * context argument.
	 */
	public static TrackingUrlBuilder getInstance(Context context) {
		synchronized (TrackingUrlBuilder.class) {
			if (instance == null) {
				instance = new TrackingUrlBuilder(context.getApplicationContext());
			}
		}
		return instance;
	}

	synchronized ConfigRoot getConfig() {
		return config;
	}
	
	/**
	 * companies stays null unless the XML has a <companies> element.
	 */
	class ConfigRoot {
		List<CompanyConfig> companies;
	}
	/**
	 * Filled by parseConfig, except signatureKey, which buildTrackingUrl sets on first meeting a
	 * SIGNATURE argument and which then lasts until loadConfig replaces this object.
	 */
	class CompanyConfig {
		String name;
		List<String> domains;
		String separator;
		String equalizer;
		String redirect;
		boolean enabled = false;
		boolean useSecond = true;
		List<ArgumentConfig> arguments;
		List<EventConfig> events;
		String signatureKey;
	}
	/**
	 * tag is the argument's element name, name its query key; an encryption other than md5 or sha1
	 * leaves the value unhashed.
	 */
	class ArgumentConfig {
		String tag;
		String name;
		String encryption = "raw";
		boolean urlEncode = true;
	}
	class EventConfig {
		String type;
		String name;
		String value;
		boolean urlEncode = true;
	}

	private boolean isTag(String tag) {
		return tag.equals(currentTag);
	}
	/**
	 * Walks pull-parser events as a small state machine: company, argument and event hold the
	 * object being filled, and parseArguments marks being inside <arguments>. On a parse or IO
	 * error the trace is printed and what was collected so far is returned; the stream is closed
	 * in every case.
	 */
	private ConfigRoot parseConfig(InputStream inStream) {
		XmlPullParser parser;
		ConfigRoot config = new ConfigRoot();
		
		CompanyConfig company = null;
		boolean parseArguments = false;
		ArgumentConfig argument = null;
		EventConfig event = null;
		
		try {
			parser = Xml.newPullParser();
			parser.setInput(inStream, ENCODING);
		
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					if (isTag("companies")) {
						config.companies = new ArrayList<CompanyConfig>();
					}
					
					// A <company> before <companies> is ignored, since there is no list yet.
					if (config.companies != null) {
						if (isTag("company")) {
							company = new CompanyConfig();
						}
					}

					if (company == null) {
						break;
					}
					
					// The parseArguments and event checks stop argument and event <name> elements
					// from overwriting the company name.
					if (isTag("name") && !parseArguments && event == null) {
						company.name = parser.nextText();
					}
					else if (isTag("domain")) {
						if (company.domains == null) {
							company.domains = new ArrayList<String>();
						}
						company.domains.add(parser.nextText());
					}
					else if (isTag("separator")) {
						company.separator = parser.nextText();
					}
					else if (isTag("equalizer")) {
						company.equalizer = parser.nextText();
					}
					else if (isTag("redirect")) {
						company.redirect = parser.nextText();
					}
					else if(isTag("useSecond")) {
						String result = parser.nextText().toUpperCase();
						if(result.equals("NO") || result.equals("FALSE")) {
							company.useSecond = false;
						}
					}
					else if(isTag("status")) {
						String status = parser.nextText().toUpperCase();
						if (status.equals("YES") || status.equals("TRUE")) {
							company.enabled = true;
						}
					}
					else if (isTag("arguments")) {
						parseArguments = true;
						company.arguments = new ArrayList<ArgumentConfig>();
					}
					else if (parseArguments) {
						if (isTag("encrypt")) {
							argument.encryption = parser.nextText();
						}
						else if (isTag("name")) {
							argument.name = parser.nextText();
						}
						else if (isTag("urlEncode")) {
							String result = parser.nextText().toUpperCase();
							if (result.equals("NO") || result.equals("FALSE")) {
								argument.urlEncode = false;
							}
						}
						else {
							argument = new ArgumentConfig();
							argument.tag = parser.getName();
						}
					}
					else if (isTag("events")) {
						company.events = new ArrayList<EventConfig>();
					}
					else if (isTag("event")) {
						event = new EventConfig();
					}
					else if (event != null) {
						if (isTag("type")) {
							event.type = parser.nextText();
						}
						else if (isTag("name")) {
							event.name = parser.nextText();
						}
						else if (isTag("value")) {
							event.value = parser.nextText();
						}
						else if (isTag("urlEncode")) {
							String isUrlEncode = parser.nextText().toUpperCase();
							if(isUrlEncode.equals("NO")||isUrlEncode.equals("FALSE")) {
								event.urlEncode = false;
							}
						
						}
					}
					break;
				case XmlPullParser.END_TAG:
					currentTag = parser.getName();
					if (isTag("company")) {
						config.companies.add(company);
						company = null;
					}
					// Must run before the next check so that </arguments> itself does not add an
					// argument.
					if (isTag("arguments")) {
						parseArguments = false;
					}
					// Any other closing tag inside <arguments> ends the current argument, e.g.
					// </OS> adds the OS entry.
					if (parseArguments && !(isTag("encrypt")) && !isTag("name") && !isTag("urlEncode") && !isTag("useSecond")) {
						company.arguments.add(argument);
						argument = null;
					}
					if (isTag("event")) {
						company.events.add(event);
						event = null;
					}
					
					break;
				}
				eventType = parser.next();
			}
			currentTag = null;
		}
		catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if (inStream != null) {
				try {
					inStream.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return config;
	}
	
	/**
	 * Swaps in a freshly parsed config; if the UTF-8 conversion fails, the previous config stays.
	 */
	public synchronized void loadConfig() {
		String xml = SdkUtils.getConfigXml(context);

		InputStream inStream;
		try {
			inStream = new ByteArrayInputStream(xml.getBytes(ENCODING));
			config = parseConfig(inStream);
		}
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Returns the first company, in XML order, with a domain the host ends with, e.g. host
	 * "a.b.example" matches ".b.example"; null when nothing is loaded or nothing matches.
	 */
	public CompanyConfig findCompany(URL url) {
		CompanyConfig company = null;
		if (config == null || config.companies == null) {
		    return company;
		}
		
        String host = url.getHost();
        for (CompanyConfig c : config.companies) {
            for(String domain : c.domains) {
                if (host.endsWith(domain)) {
                    company = c;
                    return company;
                }
            }
        }
		
		return company;
	}

	/**
	 * First event whose type equals eventType, or null for a null type or a company without
	 * events.
	 */
	private EventConfig findEvent(String eventType, CompanyConfig company) {
		EventConfig e = null;
		if (eventType == null || company.events == null) {
			return e;
		}
		for (EventConfig ec : company.events) {
			if (eventType.equals(ec.type)) {
				e = ec;
				break;
			}
		}
		return e;
	}
	
	/**
	 * Strips the keys that are about to be written again, so they are not doubled. Each match runs
	 * from the separator through the equalizer and the value up to the next separator: with '&',
	 * "mo" and '=' the pattern "&mo=[^&]*" removes "&mo=1". Panel, user and IES id pairs stay when
	 * trackingInfo has no value to replace them.
	 */
	private String removeArguments(String url, TrackingInfo trackingInfo, CompanyConfig company) {
		String parsedUrl = url;
		
		List<ArgumentConfig> arguments = company.arguments;
		String separator = company.separator;
		String equalizer = company.equalizer;
		
		for(ArgumentConfig argument : arguments) {
			if (argument.tag.equals(TAG_PANEL_ID) && trackingInfo.getPanelId() == null) {
				continue;
			}
			if (argument.tag.equals(TAG_MUID) && trackingInfo.getUserId() == null) {
				continue;
			}
			if (argument.tag.equals(TAG_IES_ID) && trackingInfo.getIesId() == null) {
				continue;
			}

			String key = separator + argument.name + equalizer;
			if (parsedUrl.contains(key)) {
				parsedUrl = parsedUrl.replaceAll(key + "[^" + separator +"]*", "");
			}
		}
		
		EventConfig event = findEvent(trackingInfo.getEventType(), company);
		if (event != null) {
			String key = separator + event.name + equalizer;
			parsedUrl = parsedUrl.replaceAll(key + "[^" + separator +"]*", "");
		}
		
        return parsedUrl;
	}
	
	/**
	 * From the first redirect marker to the end, or "" without a marker; buildTrackingUrl appends
	 * it after all parameters.
	 */
	private String extractRedirectTail(String url, CompanyConfig company) {
		String parsedUrl = "";
		if (company.redirect != null && !company.redirect.equals("")) {
			if (url.contains(company.redirect)) {
				parsedUrl = url.substring(url.indexOf(company.redirect));
			}
		}
		return parsedUrl;
		
	}
	
	/**
	 * The part before the first redirect marker, or the whole URL.
	 */
	private String extractRedirectHead(String url, CompanyConfig company) {
		String parsedUrl = url;
		if (company.redirect != null && !company.redirect.equals("")) {
			if (url.contains(company.redirect)) {
				parsedUrl = url.substring(0, url.indexOf(company.redirect));
			}
		}
		return parsedUrl;
	}
	
	
	/**
	 * Duration is the current time minus the start time once a request has been counted, else "0".
	 * The SSID, carrier and MAC pairs are left out when unavailable, and the MAC is sent as an
	 * upper-case MD5.
	 */
	private String buildBaseParams(TrackingInfo trackingInfo, CompanyConfig company) {
		DeviceInfo device = DeviceInfo.getInstance(context);
		StringBuilder sb = new StringBuilder();
		String separator = company.separator;
		String equalizer = company.equalizer;
		try {			
			sb.append(separator+VERSION_KEY + equalizer + URLEncoder.encode("a3.4",ENCODING));
			sb.append(separator+REQUEST_KEY + equalizer + URLEncoder.encode(trackingInfo.getRequestCount() + "", ENCODING));
			sb.append(separator+CONNECTION_KEY + equalizer + URLEncoder.encode(SdkUtils.getConnectionInfo(context) + "",ENCODING));
			sb.append(separator+NETWORK_KEY + equalizer+ URLEncoder.encode(device.getNetworkType(), ENCODING));
			String ssid = device.getWifiSsid();
			if (ssid != null) {
				sb.append(company.separator+DEVICE_KEY + company.equalizer+ URLEncoder.encode(ssid,ENCODING));
			}
			
			if (trackingInfo.getRequestCount() > 0) {
				sb.append(separator+DURATION_KEY + equalizer +URLEncoder.encode((StringHasher.getCurrentTime() - trackingInfo.getStartTime()) + "", ENCODING));
			}
			else {
				sb.append(separator+DURATION_KEY + equalizer + URLEncoder.encode("0",ENCODING));
			}
			
			String carrier = SdkUtils.getCarrier(context);
			if(carrier != null && !carrier.contains("UNKNOWN")) { 
			    sb.append(separator+PROVIDER_KEY + equalizer + URLEncoder.encode(carrier + "",ENCODING));
			}
			
			String mac = device.getMacAddress();
			if(mac != null && !mac.equals("")){ 
			    sb.append(separator+MAC_KEY + equalizer + URLEncoder.encode(StringHasher.MD5(mac).toUpperCase() + "", ENCODING));
			}	
		}
		catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return sb.toString();
	}
	
	/**
	 * Null becomes "" and "" stays as is, with no hashing or encoding; otherwise the value is
	 * hashed for md5 or sha1, then URL-encoded in UTF-8 when urlEncode is set.
	 */
	private String encodeValue(String original, ArgumentConfig argument) {
		String value = original;
		if(value == null) {
		    value = "";
		}
		else if (!value.equals("")) {
			if (argument.encryption.equals("md5")) {
				value = StringHasher.MD5(value);
			}
			else if (argument.encryption.equals("sha1")) {
				value = StringHasher.SHA1(value);
			}
		
			if(argument.urlEncode) {
				try {
					value = URLEncoder.encode(value, ENCODING);
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		return value;
	}
	
	/**
	 * Returns null only when the input is not a valid URL; a later exception is logged when
	 * debugging is on, and the URL as first parsed is returned. A disabled or unmatched company
	 * also yields the input URL unchanged.
	 */
	public synchronized URL buildTrackingUrl(TrackingInfo trackingInfo) {
		DeviceInfo device = DeviceInfo.getInstance(context);
		StringBuilder tracking = new StringBuilder();
		String url = trackingInfo.getUrl();
		URL urlObj = null;
	
		try {
			urlObj = new URL(url);
			CompanyConfig company = findCompany(urlObj);
			
			if (company != null && company.enabled) {
			    // Despite its name, this holds the tail from the redirect marker on, split off so
			    // that parameters go before it.
			    String redirectHead = extractRedirectTail(url, company);
				url = extractRedirectHead(url, company);
				url = removeArguments(url, trackingInfo, company);
				/** 获得基本信息 **/
				tracking.append(url);
                // Receives only the panel, user and IES id pairs, the event pair and the redirect
                // tail, and is stored on trackingInfo.
                String auditUrl = url;
				if(company.name.equals(defaultCompany)){
				    tracking.append(buildBaseParams(trackingInfo, company));
				}
				
				for (ArgumentConfig argument : company.arguments) {
					String argumentStr = company.separator + argument.name + company.equalizer;
					
					String value="";
					String tag = argument.tag;
					if (tag.equals(TAG_APP_NAME)) {
						value = device.getAppName();
					}
					else if (tag.equals(TAG_PACKAGE_NAME)) {
						value = device.getPackageName();
					}
					else if (tag.equals(TAG_ANDROID_ID)) {
						value = device.getAndroidId();
					}
					else if (tag.equals(TAG_MAC)) {
						value = device.getMacAddress();
						if(value != null && !value.equals("")){
							value =  value.replaceAll(":", "").toUpperCase();
						}
					}
					else if (tag.equals(TAG_IMEI)) {
						value = device.getIMEI();
					}
					else if (tag.equals(TAG_WIFI)) {
						value = device.isWifiConnected() ? "1" : "0";
					}
					else if (tag.equals(TAG_MODEL)) {
						value = device.getDeviceModel();
					}
					else if (tag.equals(TAG_TIMESTAMP)) {
						long timestamp = trackingInfo.getTimestamp();
						// With useSecond the timestamp is divided by 1000, e.g. 1234567 becomes
						// "1234".
						if(company.useSecond) {
							value = timestamp / 1000 + "";
						}
						else {
							value = timestamp+"";
						}
					}
					else if (tag.equals(TAG_LOCATION)) {
						String location = SdkUtils.getLocation(context);
						if (!location.contains("UNKNOWN")) {
							value = location;
						}
					}
					else if (tag.equals(TAG_OPEN_UDID)) {
						// Do nothing
					}
					else if (tag.equals(TAG_OS)) {
						value = "0";
					}
					else if (tag.equals(TAG_OS_VERSION)) {
						value = device.getOSVersion();
					}
					else if (tag.equals(TAG_SCREEN)) {
						value = device.getScreenResolution();
					}
					else if (tag.equals(TAG_ODIN)) {
						value = device.getAndroidIdHash();
					}
					else if (tag.equals(TAG_PANEL_ID)) {
						value = trackingInfo.getPanelId();
					}
					else if (tag.equals(TAG_MUID)) {
						value = trackingInfo.getUserId();
					}
					else if (tag.equals(TAG_IES_ID)) {
						value = trackingInfo.getIesId();
					}
					else if (tag.equals(TAG_CARRIER)) {
						value = device.getCarrierName(context);
					}
					else if (tag.equals(TAG_LOCALE)) {
						value = device.getLocale();
					}
					else if (tag.equals(TAG_IP)) {
						value = device.getIpAddress(context);
					}
					//累加数
					else if(tag.equals(TAG_CUMULATIVE)){
						value = SdkUtils.getCumulativeCount(context,company.name) +"";
					}
					else if (tag.equals(TAG_SIGNATURE)) {
                        // Writes no value here; the name is remembered and the signed pair is
                        // appended after all other arguments.
                        if(company.signatureKey == null) {
                            company.signatureKey = argument.name;
                        }                            
						continue;
					}
					
					value = encodeValue(value, argument);
					
					// These ids are written at most once: a key already in the audit URL, or an
					// empty value for defaultCompany, skips both URLs.
					if (tag.equals(TAG_PANEL_ID) || tag.equals(TAG_MUID) || tag.equals(TAG_IES_ID)) {
						if (auditUrl.contains(argumentStr) || (value.equals("") && company.name.equals(defaultCompany))) {
							continue;
						}
						auditUrl += argumentStr+value;
					}
					
					// Other companies still get the bare key, e.g. ",o" for OPENUDID.
					if (value.equals("") && company.name.equals(defaultCompany)) {
						continue;
					}
					
					tracking.append(argumentStr + value);
				}
				// With no matching event config, the URL-encoded event type follows the separator
				// with no key, e.g. "&login" for type "login".
				if (trackingInfo.getEventType() != null ) {
					String start_key = company.separator;
					String start_value = URLEncoder.encode(trackingInfo.getEventType(), ENCODING);
					EventConfig start_event = findEvent(trackingInfo.getEventType(), company);
					if (start_event != null) {
						start_key +=  start_event.name + company.equalizer;
						if(start_event.urlEncode) {
							start_value = URLEncoder.encode(start_event.value,ENCODING);
						}
						else {
						    start_value = start_event.value;
						}
					}
					
					tracking.append(start_key + start_value);
					auditUrl += start_key + start_value;
				}
                
				if (company.signatureKey != null) {
					// The signature covers all that was built so far, including the base URL, but
					// not the redirect tail appended afterwards.
					tracking.append(company.separator+company.signatureKey+company.equalizer+UrlSigner.sign(context, tracking.toString()));
				}
				
				/** 在所有参数添加完成后，添加domain尾部的重定向信息 */
				auditUrl+=redirectHead;
                trackingInfo.setAuditUrl(auditUrl);
				if(LogConfig.debugEnabled) {
					Log.d("MZSDK:20150128", " url:" + auditUrl);
				}	
				tracking.append(redirectHead);
				url = tracking.toString();
				
				urlObj = new URL(url);

			}
		}
		catch (Exception e) {
			if(LogConfig.debugEnabled) {
				Log.d("MZSDK:20150128", " Exception:" + e);
			}
		}
		
		return urlObj;
	}
}
