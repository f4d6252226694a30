package bmtserver;

/**
 * A refused request: its message goes to the app in the reply's "message" (success false).
 */
class Fail extends RuntimeException {
    Fail(String message) {
        super(message);
    }
}
