/*
 * Writes and reopens a single local save file whose first int is a format number (8), followed by
 * each screen's data in the order of MainClass.screens. A reader must consume the sections in that
 * same order, and a format mismatch gives the caller null instead of a stream.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.ungiftedgnome.MainClass;

public class ZimFiles
{
    private static final String SAVE_FILE_NAME = "saves//save.zim";

    public static void SaveGame()
    {
        FileHandle file = Gdx.files.local(SAVE_FILE_NAME);
        // write(false) replaces any previous save instead of appending to it.
        DataOutputStream outStream = new DataOutputStream(file.write(false));
        try
        {
            int curVersion = 8;
            outStream.writeInt(curVersion);
            for (ZimScreen s : MainClass.screens)
                s.AppendDataToSaveFile(outStream);
            outStream.flush();
        }
        catch (IOException e)
        {
            // An I/O failure while writing goes to Mediator.Terminate with a message.
            Mediator.Terminate("не удалось сохранить игру");
        }
        finally
        {
            try
            {
                // Errors from close are swallowed, so they can't replace the outcome of the try
                // block.
                outStream.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    public static DataInputStream CreateInputStreamFromSaveFile() throws IOException
    {
        FileHandle file = Gdx.files.local(SAVE_FILE_NAME);
        DataInputStream inputStream = new DataInputStream(file.read());
        int curVersion = inputStream.readInt();
        int needVersion = 8;
        // On a mismatch the stream is closed and null is returned, so callers must check for null;
        // a file shorter than four bytes makes readInt throw instead.
        if (curVersion != needVersion)
        {
            Mediator.ShowMessage("текущая версия: " + Integer.toString(curVersion) +
                " должна быть: " + Integer.toString(needVersion));
            ZimMessage.SetMessage("формат сохранённого файла устарел");
            inputStream.close();
            inputStream = null;
        }
        return inputStream;
    }

    public static boolean saveFileExists()
    {
        FileHandle file = Gdx.files.local(SAVE_FILE_NAME);
        return file.exists();
    }
}
