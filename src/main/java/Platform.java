public class Platform {
    // The handset families by the vendor name that leads microedition.platform; a family's type
    // is its index here.
    private static final String[] vendors = new String[]{"Nokia", "SonyEricsson", "Samsung", "Motorola", "LG"};

    /**
     * Returns -1 when the property is missing or names no listed vendor. The first match wins.
     */
    public static int getPlatformType() {
        String platform = System.getProperty("microedition.platform");
        for (int i = 0; platform != null && i < vendors.length; i++) {
            if (platform.startsWith(vendors[i])) {
                return i;
            }
        }
        return -1;
    }
}
