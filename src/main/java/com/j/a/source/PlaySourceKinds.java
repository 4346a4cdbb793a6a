/*
 * Groups three enums naming video categories, media kinds and where a playback request came from;
 * they carry no behaviour.
 */
package com.j.a.source;

public class PlaySourceKinds {

	public enum VideoCategory {
		MOVIE, TELEPLAY, CARTOON, ENTERTAINMENT
	}

	public enum MediaKind {
		MEDIA, NEWS, MUSIC, DTV, PICTURE, APP, WEB
	}

	public enum PlaySource {
		ONLINEMEDIA, SEARCH, HISTORY, COLLECTION, RELATION, VOICE, DESERVICE, PHONE, PUSHBYNET, MAINPAGE, EPGRELATION, BROWSER, LOCAL, APPSTORE, MYAPP, SYSTEM, OTHER, LOCALAPP, CloudCom, OnlineTop, OnlineListSource, WeiXin, VOOLE_OUR,IQIYI_OUR,IQIYI
	}
}
