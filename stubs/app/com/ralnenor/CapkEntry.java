/*
 * Stand-in for the walker reader driver's certificate-authority public key record (one CAPK as
 * the reader stores it).
 */
package com.ralnenor;

public class CapkEntry {
    public String location;
    public String index;
    public String rid;
    public String modulus;
}
