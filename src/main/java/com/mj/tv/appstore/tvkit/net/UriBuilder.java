package com.mj.tv.appstore.tvkit.net;

public final class UriBuilder {
	public static final String drawableUri(int resId)
	{
		StringBuffer sb = new StringBuffer("drawable://");
		sb.append(resId);
		return sb.toString();
	}

	public static final String fileUri(String path)
	{
		StringBuffer sb = new StringBuffer("file://");
		sb.append(path);
		return sb.toString();
	}
	
	public static final String assetsUri(String path)
	{
		StringBuffer sb = new StringBuffer("assets://");
		sb.append(path);
		return sb.toString();
	}
}
