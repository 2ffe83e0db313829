/*
 * Saves text to a file in the app's external files folder and starts the system picker for reading
 * a text file back. The two are halves of Save parameters and Load parameters: the picker's result
 * comes back to the activity's onActivityResult, which MainActivity reads for request code 44.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ShareUtils
{
    /**
     * Writes text to a file in the app's external files folder; the file is parameters.txt when
     * name is empty.
     */
    public static void saveFile(Context context, String text, String name)
    {
        // getExternalFilesDir(null) is the app's own external folder; MenuTest reads
        // parameters.txt back from this same folder.
        File file = new File(context.getExternalFilesDir(null), name.length() > 0 ? name : "parameters.txt");
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // Bytes are written as UTF-8, the charset MainActivity decodes the loaded file with.
            out.write(text.getBytes(StandardCharsets.UTF_8));
            AppUtils.showToastText(context, "Saved to " + file.getAbsolutePath());
        } catch (IOException e)
        {
            AppUtils.showToastText(context, "Not saved: " + e.getMessage());
        }
    }

    /**
     * Asks the system for a text file; the activity gets it in onActivityResult(requestCode).
     */
    public static void loadFile(Context context, int requestCode)
    {
        // CATEGORY_OPENABLE limits the picker to items whose URI can be opened as a stream, which
        // the reader in onActivityResult needs.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("text/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
