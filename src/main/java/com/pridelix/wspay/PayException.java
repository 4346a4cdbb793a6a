package com.pridelix.wspay;

public class PayException extends RuntimeException
{
    /**
     * <!-- begin-user-doc -->
     * 异常构造方法。
     * 
     * @param message
     *            异常描述信息
     *            <!-- end-user-doc -->
     */
    public PayException(String message)
    {
        super(message);
    }
}
