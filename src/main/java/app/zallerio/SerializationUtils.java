/*
 * serialize writes the object with Java serialization and Base64-encodes it without line breaks;
 * deserialize reverses both steps.
 */
package app.zallerio;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Java serialization to and from a Base64 string, for keeping objects (the custom theme slots) in
 * SharedPreferences. deserialize gives null for text that does not hold a serialized object.
 */
public final class SerializationUtils {
    private SerializationUtils() {
    }

    public static String serialize(Serializable object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            // Rethrown unchecked, so callers need no try block; the original cause stays attached.
            throw new IllegalArgumentException("not serializable: " + object, e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object deserialize(String text) {
        if (text == null) {
            return null;
        }
        // NO_WRAP matches serialize. Text that is not Base64 throws IllegalArgumentException, and
        // bytes that are not a serialized stream throw IOException; both become null.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException | IllegalArgumentException e) {
            return null;
        }
    }
}
