package im.amomo.andun7z;

import static org.junit.Assert.assertEquals;

import org.apache.commons.compress.archivers.sevenz.SevenZOutputFile;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AndUn7zTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void unpacksAReal7zArchiveAndFailsOnAMissingOne() throws Exception {
        File archive = new File(temp.getRoot(), "dict.7z");
        byte[] content = "main dictionary".getBytes(StandardCharsets.UTF_8);
        try (SevenZOutputFile out = new SevenZOutputFile(archive)) {
            out.putArchiveEntry(out.createArchiveEntry(new File(temp.getRoot(), "x"), "en/main.dict"));
            out.write(content);
            out.closeArchiveEntry();
        }
        File outDir = temp.newFolder("out");

        assertEquals(0, AndUn7z.a(archive.getAbsolutePath(), outDir.getAbsolutePath()));
        assertEquals("main dictionary", new String(Files.readAllBytes(new File(outDir, "en/main.dict").toPath()), StandardCharsets.UTF_8));
        assertEquals(1, AndUn7z.a(new File(temp.getRoot(), "none.7z").getAbsolutePath(), outDir.getAbsolutePath()));
    }
}
