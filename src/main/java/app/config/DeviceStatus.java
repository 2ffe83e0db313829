/*
 * A static table of reset reason names, where each name's position in the array is the reason's
 * numeric value.
 */
package app.config;

public class DeviceStatus
{
    // In the order of the ESP-IDF esp_reset_reason_t values
    public static String[] resetReasons = {"Unknown", "Power-on", "External pin", "Software", "Panic",
            "Interrupt watchdog", "Task watchdog", "Other watchdog", "Deep sleep", "Brownout", "SDIO"};
}
