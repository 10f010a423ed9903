/*
 * Builds a Font from a raw resource by copying its bytes to a temporary cache file, because
 * Typeface.createFromFile needs a path, then deleting that file.
 */
package net.evdevik.cmsframework.util.font

import android.content.Context
import android.graphics.Typeface

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

class FontLoader{

    companion object {

        fun fontFromRawResource(context: Context, resource: Int):Font{
            val inputStream: InputStream = context.resources.openRawResource(resource)
            val dataBuff = ByteArray(inputStream.available())
            inputStream.read(dataBuff)

            // Temporary font file in cache dir
            File(context.cacheDir.toString() + "/ttf").mkdir()
            // The file is named by resource id, so a repeat load of the same id overwrites the
            // same path.
            val newFilePath: String = "${context.cacheDir}/ttf/$resource"
            val newFile = File(newFilePath)
            val wr = FileOutputStream(newFile)
            wr.write(dataBuff)
            val typeface = Typeface.createFromFile(newFilePath)

            //close streams
            inputStream.close();
            wr.close();

            newFile.delete()

            // The URI comes from the resource entry name with a .font suffix, not from the deleted
            // file path.
            return Font(typeface, "file:///android_res/raw/" + context.resources.getResourceEntryName(resource) + ".font")

        }

    }

}
