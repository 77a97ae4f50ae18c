package kd.bos.dataentity.entity;

/** Stand-in of the platform's multi-language text: one language only. */
public class LocaleString {

    private final String value;

    public LocaleString(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
