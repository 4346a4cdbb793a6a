/*
 * Holds a built-in tracking configuration as one XML string, laid out the way
 * TrackingUrlBuilder.parseConfig reads it. Each <company> gives the domain suffix matched against
 * a URL host, the separator and equalizer that join keys to values, a redirect marker, a status
 * flag, and the arguments and events to write. Each child of <arguments> is a tag that
 * TrackingUrlBuilder maps to a device or request value, and its <name> is the query key it is
 * written under.
 */
package com.velraria.info;

/**
 * parseConfig only starts collecting once it sees <companies>, so the <common> values are not read
 * there. A <status> other than YES or TRUE leaves a company disabled, and buildTrackingUrl then
 * returns its URLs unchanged. Each <event> maps a type passed in TrackingInfo to a key <name> and
 * a fixed <value>.
 */
class TrackingConfigXml {
    /**
     * The parser decodes entities, so the first company's separator is '&' and its redirect marker
     * "&o=", giving pairs like "&mo=0"; the second company's empty equalizer joins key and value
     * directly, as ",0a0" for OS. A <useSecond> inside <TS> is matched before the arguments branch
     * in parseConfig, so it sets the company-wide flag. <SIGNATURE> carries only a name, which
     * buildTrackingUrl keeps as the signature key. Argument tags must equal the TAG_ constants in
     * TrackingUrlBuilder; any other tag gets an empty value, which defaultCompany then drops.
     */
    static String CONFIG_XML =
        "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"+
        "<config>"+
        "<common>"+
            "<configVersion>1</configVersion>"+
            "<signVersion>1.1</signVersion>"+
            "<configExpiration>86400</configExpiration>"+
            "<cacheExpiration>86400</cacheExpiration>"+
            "<locationExpiration>300</locationExpiration>"+
            "<locationServiceTimeout>5</locationServiceTimeout>"+
            "<retryTimes>20</retryTimes>"+
            "<cacheNumbers>100</cacheNumbers>"+
        "</common>"+
        "<companies>"+
            "<company>"+
            "<name>miaozhen</name>"+
            "<domain>.measure.example</domain>"+
            "<separator>&amp;</separator>"+
            "<equalizer>=</equalizer>"+
            "<redirect>&amp;o=</redirect>"+
            "<status>YES</status>"+
            "<arguments>"+
                        "<OPENUDID>" +
                            "<name>m0</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</OPENUDID>" +
                        "<OS>" +
                            "<name>mo</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</OS>"+
                        "<OSVS>" +
                            "<name>me</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</OSVS>"+
                        "<MODEL>" +
                            "<name>md</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</MODEL>"+
                        "<APPNAME>" +
                            "<name>mn</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</APPNAME>"+
                        "<PACKAGENAME>" +
                            "<name>mp</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</PACKAGENAME>"+
                        "<TS>" +
                            "<name>mt</name>" +
                            "<useSecond>YES</useSecond>" +
                        "</TS>"+
                        "<IMEI>" +
                            "<name>m2</name>" +
                            "<encrypt>md5</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</IMEI>"+
                        "<ANDROIDID>" +
                            "<name>m1</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</ANDROIDID>"+
                        "<SCWH>" +
                            "<name>mh</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</SCWH>"+
                        "<PANELID>" +
                            "<name>x</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</PANELID>"+
                        "<MUID>" +
                            "<name>y</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</MUID>"+
                        "<IESID>" +
                            "<name>mi</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</IESID>"+
                        //累加
                        "<CUMULATIVE>"+
                            "<name>mq</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</CUMULATIVE>"+
                        "<SIGNATURE>" +
                            "<name>mf</name>" +
                        "</SIGNATURE>"+
            "</arguments>"+
            "<events>"+
                    "<event>"+
                        "<type>start</type>"+
                        "<name>mb</name>"+
                        "<value>start</value>"+
                        "<urlEncode>YES</urlEncode>"+
                    "</event>"+
                    "<event>"+
                        "<type>end</type>"+
                        "<name>mb</name>"+
                        "<value>end</value>"+
                        "<urlEncode>YES</urlEncode>"+
                    "</event>"+
            "</events>"+
        "</company>"+
        "<company>"+
            "<name>admaster</name>"+
            "<domain>.admaster.com.cn</domain>"+
            "<separator>,</separator>"+
            "<equalizer></equalizer>"+
            "<redirect>,u</redirect>"+
            "<status>YES</status>"+
            "<arguments>"+
                        "<OS>" +
                            "<name>0a</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</OS>"+
                        "<TS>" +
                            "<name>t</name>" +
                            "<useSecond>YES</useSecond>" +
                        "</TS>"+
                        "<MAC>" +
                            "<name>n</name>" +
                            "<encrypt>md5</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</MAC>"+
                        "<IMEI>" +
                            "<name>0c</name>" +
                            "<encrypt>md5</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</IMEI>"+
                        "<ANDROIDID>" +
                            "<name>0d</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</ANDROIDID>"+
                        "<WIFI>" +
                            "<name>w</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</WIFI>"+
                        "<PACKAGENAME>" +
                            "<name>x</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</PACKAGENAME>"+
                        "<APPNAME>" +
                            "<name>y</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</APPNAME>"+
                        "<SCWH>" +
                            "<name>0f</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</SCWH>"+
                        "<OPENUDID>" +
                            "<name>o</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</OPENUDID>"+
                        "<ODIN>" +
                            "<name>0g</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</ODIN>"+
                        "<MODEL>" +
                            "<name>r</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</MODEL>"+
                        "<OSVS>" +
                            "<name>q</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</OSVS>"+
                        "<LOCATION>" +
                            "<name>l</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</LOCATION>"+
                        "<MUID>" +
                            "<name>0h</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</MUID>"+
                        "<IESID>" +
                            "<name>0i</name>" +
                            "<encrypt>raw</encrypt>" +
                            "<urlEncode>YES</urlEncode>" +
                        "</IESID>"+
                        "<SIGNATURE>" +
                            "<name>0b</name>" +
                        "</SIGNATURE>"+                         
            "</arguments>"+
            "<events>"+
                    "<event>"+
                        "<type>start</type>"+
                        "<name>m</name>"+
                        "<value>201</value>"+
                        "<urlEncode>YES</urlEncode>"+
                    "</event>"+
                    "<event>"+
                        "<type>end</type>"+
                        "<name>m</name>"+
                        "<value>203</value>"+
                        "<urlEncode>YES</urlEncode>"+
                    "</event>"+
           "</events>"+
        "</company>"+
        "</companies>" +
        "</config>";
}
