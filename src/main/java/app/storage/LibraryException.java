/*
 * Unchecked exception that carries an ErrorType, and getMessage returns that type's fixed message.
 * LibraryCore throws LibraryNotCreated from getInstance before init, and LibraryAlreadyCreated
 * when init is called a second time.
 */
package app.storage;

/**
 * Class for exception handling
 */
public class LibraryException extends RuntimeException {
    private ErrorType errorType;

    public LibraryException(ErrorType errorType) {
        this.errorType = errorType;
    }

    @Override
    public String getMessage() {
        return errorType.getMessage();
    }

    /**
     * Error types with their messages
     */
    public enum ErrorType {
        LibraryNotCreated("LanrodexLibrary not created"),
        LibraryAlreadyCreated("LanrodexLibrary already created"),
        Unknown("Unknown error");

        private String message;

        ErrorType(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
