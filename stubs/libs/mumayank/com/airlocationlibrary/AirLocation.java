// Stand-in for AirLocation: the app only declares a field of this type, so the class is empty.
package mumayank.com.airlocationlibrary;

public class AirLocation {
}
