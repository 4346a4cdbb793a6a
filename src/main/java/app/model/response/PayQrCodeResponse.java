/*
 * Serializable result for the payment calls: a return code, a message and a PayQrCode that holds
 * the order number, the QR code URL and the pay type. Only the PayQrCode has a getter.
 */
package app.model.response;

import java.io.Serializable;

public class PayQrCodeResponse implements Serializable {
    private int retCode;
    private String retMsg;
    private PayQrCode payQrCode;

    public PayQrCodeResponse(int code, String msg, PayQrCode payQrCode) {
        this.retCode = code;
        this.retMsg = msg;
        this.payQrCode = payQrCode;
    }

    public PayQrCode getPayQrCode() {
        return payQrCode;
    }

    @Override
    public String toString() {
        return "LoginResponse: [retCode=" + retCode + ", retMsg=" + retMsg + ", payQrCode=" + payQrCode + "]";
    }

    public static class PayQrCode {
        public String orderNo;
        public String qrCodeUrl;
        public String payType;
    }
}
