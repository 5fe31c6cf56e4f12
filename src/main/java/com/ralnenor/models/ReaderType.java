/*
 * Lists the reader models, each tagged with a broad connection category (audio jack or Bluetooth)
 * and the integer the backend uses for it. fromBackendEnumeration maps such an integer back to a
 * constant, and toString gives a display name.
 */
package com.ralnenor.models;

public enum ReaderType {
    UNKNOWN(BroadReaderType.UNKNOWN, 0),
    SHUTTLE_READER(BroadReaderType.AUDIOJACK, 1),
    BTMAG_READER(BroadReaderType.BLUETOOTH, 2),
    A100_READER(BroadReaderType.AUDIOJACK, 3),
    A200_READER(BroadReaderType.AUDIOJACK, 4),
    B550_READER(BroadReaderType.BLUETOOTH, 5),
    B500_READER(BroadReaderType.BLUETOOTH, 6),
    A250_READER(BroadReaderType.AUDIOJACK, 7),
    B200_READER(BroadReaderType.BLUETOOTH, 8),
    B250_READER(BroadReaderType.BLUETOOTH, 9);

    private final BroadReaderType type;
    private final int backendEnumeration;

    ReaderType(BroadReaderType type, int backendEnumeration) {
        this.type = type;
        this.backendEnumeration = backendEnumeration;
    }
    /**
     * A linear search over all constants; any number not listed, such as 10 or -1, returns null,
     * so callers must handle null.
     */
    public static ReaderType fromBackendEnumeration(int readerType){
        for(ReaderType type: ReaderType.values()){
            if(type.getBackendEnumeration() == readerType){
                return type;
            }
        }
        return null;
    }

    public BroadReaderType getBroadReaderType() {
        return this.type;
    }

    public String toString() {
        // Constants with no case below, such as UNKNOWN and A250_READER, keep this default name.
        String readerName = "No Reader";
        switch (this) {
            case A100_READER:
                readerName = "Element A100";
                break;
            case A200_READER:
                readerName = "Eclipse A200";
                break;
            case SHUTTLE_READER:
                readerName = "Shuttle";
                break;
            case B550_READER:
                readerName = "Bold B550";
                break;
            case BTMAG_READER:
                readerName = "BT Mag";

        }
        return readerName;
    }

    public int getBackendEnumeration() {
        return backendEnumeration;
    }
}
