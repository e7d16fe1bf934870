package standin.device;

/**
 * Stand-in for the camera and the text recognizer behind the plate and VIN scan screens (a
 * device, which can't run here): it reads whatever plate or VIN a test or a run has put in front
 * of the camera, and nothing ("") when there is none.
 */
public class OcrScanner {
    private static String plate = "";
    private static String vin = "";

    /** Puts a car with this plate and this VIN in front of the camera. */
    public static synchronized void showCar(String carPlate, String carVin) {
        plate = carPlate;
        vin = carVin;
    }

    public static synchronized String scanPlate() {
        return plate;
    }

    public static synchronized String scanVin() {
        return vin;
    }
}
