/*
 * Holds one waiver's title, body and language; waiverID is a boxed Long, so it can be null.
 */
package com.belretor.advance.api.waiver;

public class WaiverApiModel
{
    public Long waiverID;
    public String title;
    public String body;
    public String language;
}
