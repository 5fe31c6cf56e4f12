/*
 * Holds one waiver acceptance as public fields: IDs as long, the acceptance time and signature
 * data as strings, plus a person number.
 */
package com.belretor.advance.api.waiver;

public class WaiverAcceptApiModel
{
    public long waiverAcceptID;
    public long waiverID;
    public String acceptMethod;
    public String acceptDateTime;
    public int personNumber;
    public String signature;
    public String signatureURL;
}
