/*
 * Builds the list of type/id pairs that identify this device, in a fixed order. The assist app's
 * device info comes first, or the channel provider's map when that is empty. Configured property
 * entries follow, then the serial, then the Android id. The list is returned as a plain Object
 * holding RegisterThirdEntity items.
 */
package com.pridelix.wspay.model.config;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.pridelix.wspay.model.util.DeviceInfo;
import com.pridelix.wspay.model.util.StringTransform;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ThirdPartyInfoBuilder {
    /**
     * One type/id pair, where the type is a source map key, a prop-list key, DEVICE or ANDROID.
     */
    private static class RegisterThirdEntity implements Serializable {
        private String thirdPartyType;
        private String thirdPartyId;

        public void setThirdPartyType(String thirdPartyType) {
            this.thirdPartyType = thirdPartyType;
        }

        public void setThirdPartyId(String thirdPartyId) {
            this.thirdPartyId = thirdPartyId;
        }

        @Override
        public String toString() {
            return "RegisterThirdEntity{" +
                    "thirdPartyType='" + thirdPartyType + '\'' +
                    ", thirdPartyId='" + thirdPartyId + '\'' +
                    '}';
        }
    }

    public static Object buildThirdPartyList(Context ctx) {
        List<RegisterThirdEntity> thirdPartyInfoList = new ArrayList<>();

        // This map is empty until the assist service has answered, and that is what sends the code
        // to the channel fallback below.
        Map<String, String> deviceInfoMap = AssistAppConnector.getInstance(ctx).getDeviceInfo();
        for (Map.Entry<String, String> entry : deviceInfoMap.entrySet()) {
            RegisterThirdEntity thirdPartyEntity = new RegisterThirdEntity();
            thirdPartyEntity.setThirdPartyType(entry.getKey());
            thirdPartyEntity.setThirdPartyId(entry.getValue());
            thirdPartyInfoList.add(thirdPartyEntity);
        }
        // fall back to the channel provider when the assist app gave nothing
        if (thirdPartyInfoList.size() == 0) {
            Map<String, String> default_DeviceInfoMap = ChannelInfoReader.getDeviceInfoMap(ctx);
            for (Map.Entry<String, String> entry : default_DeviceInfoMap.entrySet()) {
                RegisterThirdEntity thirdPartyEntity = new RegisterThirdEntity();
                thirdPartyEntity.setThirdPartyType(entry.getKey());
                thirdPartyEntity.setThirdPartyId(entry.getValue());
                thirdPartyInfoList.add(thirdPartyEntity);
            }
        }

        // Each configured key maps to a value passed through StringTransform.transform, and
        // entries with an empty result are dropped; with the two default entries and empty
        // results, nothing is added here.
        Map<String, String> propListMap = ApiUrls.getPropList(ctx);
        for (Map.Entry<String, String> entry : propListMap.entrySet()) {
            String id = StringTransform.transform(entry.getValue());
            if (!TextUtils.isEmpty(id)) {
                RegisterThirdEntity thirdPartyEntity = new RegisterThirdEntity();
                thirdPartyEntity.setThirdPartyType(entry.getKey());
                thirdPartyEntity.setThirdPartyId(id);
                thirdPartyInfoList.add(thirdPartyEntity);
            }
        }

        // Added only when non-empty, unlike the Android id below.
        String serial = DeviceInfo.getId();
        if (!TextUtils.isEmpty(serial)) {
            RegisterThirdEntity thirdPartyEntity = new RegisterThirdEntity();
            thirdPartyEntity.setThirdPartyType("DEVICE");
            thirdPartyEntity.setThirdPartyId(serial);
            thirdPartyInfoList.add(thirdPartyEntity);
        }

        // Appended unconditionally, so the list is never empty even when every other source gives
        // nothing; its id may be null.
        String androidId = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        RegisterThirdEntity thirdPartyEntity = new RegisterThirdEntity();
        thirdPartyEntity.setThirdPartyType("ANDROID");
        thirdPartyEntity.setThirdPartyId(androidId);
        thirdPartyInfoList.add(thirdPartyEntity);
        return thirdPartyInfoList;
    }
}
