/*
 * Response of createOrder, filled by Gson from the server reply. It has no setters, so its values
 * come only from deserialization. createOrder reads isTest to decide whether listeners get
 * notifyPaid right after the order is created.
 */
package com.pridelix.wspay.model.order;

import java.io.Serializable;
import java.util.List;

public class OrderCreateRevalEntity implements Serializable {
    private String orderCode;//订单号

    private String defaultChannelType;//后台数据配置的默认支付渠道

    /**
     * A string, not a boolean. createOrder treats only the exact value "1" as a test order, and
     * any other value, including null, as a normal one.
     */
    private String isTest;//是否是测试订单

    private List<Channel> channels;
    
    /**
     * 商店后台配置的操作过的支付渠道
     * @return List<Channel>
     */
    public List<Channel> getChannels() {
        return channels;
    }

    public String getOrderCode() {
        return orderCode;
    }
    public String getDefaultChannelType() {
        return defaultChannelType;
    }

    public String getIsTest() {
        return isTest;
    }

    @Override
    public String toString() {
        return "OrderCreateRevalEntity [orderCode=" + orderCode + ", isTest="
                + isTest + ", defaultChannelType=" + defaultChannelType
                + ", channels=" + channels + "]";
    }


    /**
     * One payment channel from the response. channelTypeName and payDescription have no getters,
     * so outside this class they show up only through toString.
     */
    public static class Channel implements Serializable{
         private String channelTypeName;
         private String channelType;//渠道标识
         private String channelTypeShowName;//渠道名称
         private String payReqType;//支付跳转方式
         private String payDescription;// 支付方式描述
        public String getPayReqType() {
            return payReqType;
        }
        public String getChannelTypeShowName() {
            return channelTypeShowName;
        }
        public String getChannelType() {
            return channelType;
        }
        @Override
        public String toString() {
            return "Channel [channelTypeName=" + channelTypeName
                    + ", channelType=" + channelType + ", channelTypeShowName="
                    + channelTypeShowName + ", payReqType=" + payReqType
                    + ", payDescription=" + payDescription + "]";
        }
    
    }
}
