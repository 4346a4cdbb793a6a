/*
 * Gzip-compresses and decompresses whole byte arrays in memory, using java.util.zip streams over
 * byte-array buffers and logging failures through SkyLog. The two methods differ on failure:
 * compress returns null, while decompress hands back its input unchanged, so non-gzip data comes
 * back as it was. main round-trips a sample XML string and prints its size before and after
 * compression.
 */
package com.obbetia.framework.skysdk.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import com.obbetia.framework.skysdk.log.SkyLog;

public class GzipUtil
{
	public static byte[] compress(byte[] input)
	{
        byte[] zippedBytes = null;
        try
		{
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gOut = new GZIPOutputStream(out);

            gOut.write(input);
            // finish writes the gzip trailer, and the bytes are taken from out only after it. A
            // result read earlier would lack the trailer and fail to decompress.
            gOut.finish();
            gOut.close();
            zippedBytes = out.toByteArray();
            out.close();
        } catch (Exception e)
		{
			SkyLog.e("SkyZipper", "zip data error:"+e.toString());
        }
        // Stays null when writing fails, because the assignment from out is skipped by the
        // exception.
        return zippedBytes;
    }
	
	public static byte[] decompress(byte[] datas)
	{
        ByteArrayOutputStream out;
        try
		{
            ByteArrayInputStream in = new ByteArrayInputStream(datas);
            GZIPInputStream gIn = new GZIPInputStream(in);
            // Reads in 1 KB chunks until -1, writing only the count actually read each time; a
            // 2500-byte payload could arrive as 1024, 1024 and 452.
            byte[] buff = new byte[1024];
            int offset = -1;
            out = new ByteArrayOutputStream();
            while ((offset = gIn.read(buff, 0, buff.length)) != -1)
			{
                out.write(buff, 0, offset);
            }
            byte[] unzippedBytes = out.toByteArray();
            out.flush();
            out.close();
            gIn.close();
            in.close();
            return unzippedBytes;
        }
		catch (Exception e)
		{
			SkyLog.e("SkyZipper", "unzip data error:"+e.toString());
			// Any failure, such as input without a gzip header, returns the very array passed in
			// rather than null.
			return datas;
        }
    }
	
	public static void main(String args[])
	{
		String str;
		try {
			str = new String("<?xml version='1.0' encoding='GBK'?><?xml-stylesheet "
					+ "type='text/css' href='http://news.163.com/css/allrss.css'?>"
					+ "<rss version='2.0'><channel><title>网易手机头条</title>"
					+ "<link>http://mobile.163.com/</link><description>手机头条</description>"
					+ "<item id='1'><title><![CDATA[三大智能手机操作系统全面PK 哪个更好用？]]></title>"
					+ "<link>http://tech.163.com/mobile/12/0428/06/805KDM2000112K8D.html</link>"
					+ "<description><![CDATA[眼看就要到五一小长假了，每年这个时候都是一个小的购机高峰期。"
					+ "但是对某些有购机需求的朋友来说，他们可能会感觉有些茫然，不知道买什么样的手机，"
					+ "具体说是不清楚自己应该选择哪个系统平台。 是选择开放的Android平台，还是烂大街的iOS系统"
					+ "亦或是小众WP7平台？其实这三者具有着自己的特色与卖点，下面笔者就为大家来分析以 ]]>......</description>"
					+ "<pubDate>2012-04-28 06:51:38</pubDate></item>"
					+ "<item id='2'><title><![CDATA[陷阱重重需谨慎 五一购机四大注意事项]]></title>"
					+ "<link>http://mobile.163.com/photoview/2ERI0011/16423.html</link>"
					+ "<description><![CDATA[ ]]>......</description>"
					+ "<pubDate>2012-04-28 07:58:52</pubDate></item>"
					+ "<item id='3'><title><![CDATA[手机平板电脑集合体 华硕PadFone试玩]]></title>"
					+ "<link>http://mobile.163.com/photoview/2ERI0011/16422.html#p=8033LBNG2ERI0011</link>"
					+ "<description><![CDATA[ ]]>......</description><pubDate>2012-04-27 07:33:09</pubDate>"
					+ "</item><item id='4'>");
			// ISO-8859-1 turns each char into exactly one byte. The printed original size, a char
			// count, therefore equals the number of bytes compressed.
			byte []br = GzipUtil.compress(str.getBytes("ISO-8859-1"));
			System.out.println("original size:"+("<?xml version='1.0' encoding='GBK'?><?xml-stylesheet "
					+ "type='text/css' href='http://news.163.com/css/allrss.css'?>"
					+ "<rss version='2.0'><channel><title>网易手机头条</title>"
					+ "<link>http://mobile.163.com/</link><description>手机头条</description>"
					+ "<item id='1'><title><![CDATA[三大智能手机操作系统全面PK 哪个更好用？]]></title>"
					+ "<link>http://tech.163.com/mobile/12/0428/06/805KDM2000112K8D.html</link>"
					+ "<description><![CDATA[眼看就要到五一小长假了，每年这个时候都是一个小的购机高峰期。"
					+ "但是对某些有购机需求的朋友来说，他们可能会感觉有些茫然，不知道买什么样的手机，"
					+ "具体说是不清楚自己应该选择哪个系统平台。 是选择开放的Android平台，还是烂大街的iOS系统"
					+ "亦或是小众WP7平台？其实这三者具有着自己的特色与卖点，下面笔者就为大家来分析以 ]]>......</description>"
					+ "<pubDate>2012-04-28 06:51:38</pubDate></item>"
					+ "<item id='2'><title><![CDATA[陷阱重重需谨慎 五一购机四大注意事项]]></title>"
					+ "<link>http://mobile.163.com/photoview/2ERI0011/16423.html</link>"
					+ "<description><![CDATA[ ]]>......</description>"
					+ "<pubDate>2012-04-28 07:58:52</pubDate></item>"
					+ "<item id='3'><title><![CDATA[手机平板电脑集合体 华硕PadFone试玩]]></title>"
					+ "<link>http://mobile.163.com/photoview/2ERI0011/16422.html#p=8033LBNG2ERI0011</link>"
					+ "<description><![CDATA[ ]]>......</description><pubDate>2012-04-27 07:33:09</pubDate>"
					+ "</item><item id='4'>").length());
			System.out.println("zipped size:"+br.length);
			byte[] b1 = GzipUtil.decompress(br);
			// Decoding with the same ISO-8859-1 charset maps each byte back to one char,
			// reproducing the text as it was encoded.
			System.out.println(new String(b1, "ISO-8859-1"));
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}

}
