// Stand-in: the native 7z unpacker, handing on to Apache Commons Compress. Each call unpacks a
// whole archive into a directory and answers 0 on success, 1 on failure.
package im.amomo.andun7z;

import android.content.res.AssetManager;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.IOUtils;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndUn7z {

    /** Unpacks the archive file at filePath into outPath. */
    public static int a(String filePath, String outPath) {
        try {
            SevenZFile archive = SevenZFile.builder().setFile(filePath).get();
            try {
                return extract(archive, new File(outPath));
            } finally {
                archive.close();
            }
        } catch (IOException e) {
            return 1;
        }
    }

    /** Unpacks the archive asset assetName into outPath. */
    public static int a(AssetManager assetManager, String assetName, String outPath) {
        try {
            InputStream in = assetManager.open(assetName);
            try {
                SevenZFile archive = SevenZFile.builder()
                        .setSeekableByteChannel(new SeekableInMemoryByteChannel(IOUtils.toByteArray(in))).get();
                try {
                    return extract(archive, new File(outPath));
                } finally {
                    archive.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return 1;
        }
    }

    private static int extract(SevenZFile archive, File outDir) throws IOException {
        SevenZArchiveEntry entry;
        while ((entry = archive.getNextEntry()) != null) {
            File target = new File(outDir, entry.getName());
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = archive.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        }
        return 0;
    }
}
