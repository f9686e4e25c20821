package com.daldario.barcode.symbology;

/**
 * One entry of the type registry: the type number, its names and the Symbology class that encodes it.
 */
class EncoderEntry {

    private final int type;
    private final String label;
    private final Class symbologyClass;
    private final String name;
    private final int nameHash;

    /**
     * Values are stored as given; nothing here checks them for null or agreement.
     */
    EncoderEntry(int type, String label, Class symbologyClass, String name, int nameHash) {
        this.type = type;
        this.label = label;
        this.symbologyClass = symbologyClass;
        this.name = name;
        this.nameHash = nameHash;
    }

    int getType() {
        return type;
    }

    Class getSymbologyClass() {
        return symbologyClass;
    }

    String getName() {
        return name;
    }

    int getNameHash() {
        return nameHash;
    }
}
