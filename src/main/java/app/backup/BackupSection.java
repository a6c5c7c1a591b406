package app.backup;

/**
 * Get config value or import.
 */

public interface BackupSection {

    /**
     * Each section is stored under getKey(); values are Base64 text, empty meaning nothing to
     * import.
     */
    String exportData();
    boolean importData(String base64Value);
    String getKey();

}
