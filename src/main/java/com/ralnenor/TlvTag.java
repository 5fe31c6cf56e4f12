/*
 * Maps each tag number to a name and records whether its value is ASCII text. TlvNode uses the
 * number to size and encode a tag and uses the text flag to choose between ASCII and hex.
 * fromValue maps a parsed number back to a constant, falling back to UNKNOWN.
 */
package com.ralnenor;

/**
 * EMV data tags, plus the Bluetooth reader's own tags (the 0xDFAxxx range and the constructed
 * command template 0xE0). Text tags hold ASCII; the rest are binary or BCD.
 */
public enum TlvTag {
    /**
     * UNKNOWN has the number 0x00, so fromValue(0) and every unmatched number both give UNKNOWN.
     */
    UNKNOWN(0x00, false),
    // reader tags
    Command_Data(0xE0, false),
    /**
     * Three-byte tags: the low five bits of 0xDF are all set, and the high bit of 0xA0 means one
     * more byte follows. For 0xDFA001, TlvNode.tagSize is 3 and the first byte is 0xDF.
     */
    Battery_Status(0xDFA001, false),
    Card_Status(0xDFA002, false),
    Online_Authorisation_Required(0xDFA003, false),
    Transaction_Approved(0xDFA004, false),
    Transaction_Declined(0xDFA005, false),
    Software_Information(0xDFA006, false),
    Configuration_Information(0xDFA007, false),
    Keyboard_Data(0xDFA008, false),
    File_Size(0xDFA009, false),
    Identifier(0xDFA00A, true),
    Version(0xDFA00B, true),
    Configure_Application_Selection(0xDFA00C, false),
    Contactless_Kernel_and_Mode(0xDFA00D, false),
    Custom_Issuer_Data(0xDFA00E, false),
    SRED_Data(0xDFA00F, false),
    SRED_KSN(0xDFA010, false),
    Masked_PAN(0xDFA011, true),
    Masked_Track_2(0xDFA012, true),
    ICC_Masked_Track_2(0xDFA013, false),
    Alternative_Masked_Track_2(0xDFA014, false),
    // EMV tags
    AID(0x4F, false),
    Application_Label(0x50, true),
    Track_2_Equivalent_Data(0x57, false),
    Application_Primary_Account_Number_PAN(0x5A, false),
    Cardholder_Name(0x5F20, true),
    /**
     * This date tag is not text, so TlvNode reads its value as hex digits.
     */
    Application_Expiration_Date(0x5F24, false),
    Application_Effective_Date(0x5F25, false),
    Transaction_Currency_Code(0x5F2A, false),
    Service_Code(0x5F30, false),
    Application_Primary_Account_Number_PAN_Sequence_Number(0x5F34, false),
    Application_Interchange_Profile(0x82, false),
    DF_Name(0x84, false),
    Cardholder_Verification_Method_CVM_List(0x8E, false),
    Terminal_Verification_Results(0x95, false),
    Date(0x9A, false),
    Transaction_Status_Information(0x9B, false),
    Transaction_Type(0x9C, false),
    Acquirer_Identifier(0x9F01, false),
    Amount_Authorised_Numeric(0x9F02, false),
    Amount_Other_Numeric(0x9F03, false),
    Application_Identifier_AID_terminal(0x9F06, false),
    Application_Usage_Control(0x9F07, false),
    ICC_Application_Version_Number(0x9F08, false),
    Term_Application_Version_Number(0x9F09, false),
    Issuer_Action_Code_Default(0x9F0D, false),
    Issuer_Action_Code_Denial(0x9F0E, false),
    Issuer_Action_Code_Online(0x9F0F, false),
    Issuer_Application_Data(0x9F10, false),
    Application_Preferred_Name(0x9F12, true),
    Terminal_Country_Code(0x9F1A, false),
    Terminal_ID(0x9F1C, true),
    Interface_Device_Serial_Number(0x9F1E, true),
    Time(0x9F21, false),
    Application_Cryptogram(0x9F26, false),
    Cryptogram_Information_Data(0x9F27, false),
    Terminal_Capabilities(0x9F33, false),
    Cardholder_Verification_Method_CVM_Results(0x9F34, false),
    Terminal_Type(0x9F35, false),
    Application_Transaction_Counter_ATC(0x9F36, false),
    Unpredictable_Number(0x9F37, false),
    POS_Entry_Mode(0x9F39, false),
    Transaction_Sequence_Counter(0x9F41, false),
    Terminal_Transaction_Qualifier(0x9F66, false),
    Mobile_Support_Indicator(0x9F7E, false);

    /**
     * A multi-byte tag is packed big-endian into one int, so bytes 9F 02 become 0x9F02.
     */
    private final int value;
    /**
     * This flag is package-private. TlvNode.getValueString reads it to choose ASCII or lower-case
     * hex.
     */
    final boolean text;

    TlvTag(int value, boolean text) {
        this.value = value;
        this.text = text;
    }

    public int getValue() {
        return value;
    }

    /**
     * A linear scan over all constants on each call. Numbers not listed here give UNKNOWN rather
     * than null.
     */
    public static TlvTag fromValue(int value) {
        for (TlvTag tag : values()) {
            if (tag.value == value) {
                return tag;
            }
        }
        return UNKNOWN;
    }
}
