package com.obletec.bplusc.bookparse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mitemex.comicplayer.page.ImagePage;
import com.mitemex.comicplayer.page.VolumeMarker;
import com.mitemex.comicplayer.page.data.ChapterData;
import com.obletec.bplusc.reader.comic.WebpComic.WebpComicLoader;
import com.obletec.utils.model.ContentInfo2;
import com.obletec.utils.model.ImageInfo;
import com.obletec.utils.model.WebpInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A comic chapter kept on the device in its book package (.meb) is read from it: the comic loader
 * has the package parsed, the chapter's file is taken out of its block into the .comicgz archive,
 * and the pages come from that archive with nothing to download.
 */
@RunWith(RobolectricTestRunner.class)
public class BookFileParserTest {

    private static final byte[] CHAPTER = "the chapter's pictures".getBytes();

    /** Little-endian fields, as the package's reader takes them. */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A package with one chapter c1 whose file text/c1.webp lies in block 1. */
    private static byte[] bookPackage() throws Exception {
        byte[] ncx = ("<ncx><navMap><navPoint id=\"v1\" playOrder=\"0\"><navPoint id=\"c1\" playOrder=\"1\">"
                + "<navLabel><text>One</text></navLabel><content src=\"text/c1.webp\"/></navPoint>"
                + "</navPoint></navMap></ncx>").getBytes("UTF-8");
        byte[] blocks = "<items><item href=\"text/c1.webp\" blockid=\"1\"/></items>".getBytes("UTF-8");
        byte[] name = "text/c1.webp".getBytes("UTF-8");
        // block: count, then one entry (compress, billing, ticket id, offset, length, name) and the data
        ByteBuffer block = le(44 + name.length + CHAPTER.length);
        block.putShort(2, (short) 1).putInt(34, 44 + name.length).putInt(38, CHAPTER.length)
                .putShort(42, (short) name.length);
        block.position(44);
        block.put(name).put(CHAPTER);

        String[] names = {"block", "book.ncx", "datablock.xml"};
        int table = 32;
        int tableSize = 0;
        for (String n : names) {
            tableSize += 12 + n.length();
        }
        int blockAt = table + 4 + tableSize;
        int ncxAt = blockAt + block.capacity();
        int[] offsets = {blockAt, ncxAt - table, ncxAt + ncx.length - table};
        int[] lengths = {block.capacity(), ncx.length, blocks.length};
        // the file table; the first entry is also the directory of block 1 (id, absolute offset, size)
        ByteBuffer files = le(4 + tableSize);
        files.putShort((short) names.length).putShort((short) tableSize);
        for (int i = 0; i < names.length; i++) {
            files.putShort((short) (i == 0 ? 1 : 0)).putInt(offsets[i]).putInt(lengths[i])
                    .putShort((short) names[i].length()).put(names[i].getBytes("UTF-8"));
        }
        ByteBuffer header = le(table);
        header.put(6, (byte) 1).putInt(16, table);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array());
        out.write(files.array());
        out.write(block.array());
        out.write(ncx);
        out.write(blocks);
        return out.toByteArray();
    }

    @Test
    public void aKeptChapterIsReadFromItsPackageWithoutDownloading() throws Exception {
        final File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "B1.meb");
        Files.write(book.toPath(), bookPackage());
        final List<String> requested = new ArrayList<>();
        WebpComicLoader loader = new WebpComicLoader(RuntimeEnvironment.getApplication(), "B1");
        loader.setPageListener(new WebpComicLoader.PageListener() {
            @Override
            public void onChapterChanged(String bookId, String chapterId) {
                requested.add(chapterId);
            }

            @Override
            public String getCachedPath(String bookId, String chapterId) {
                return book.getPath();
            }

            @Override
            public int getSubscribeIndex(String chapterId) {
                return 1;
            }
        });
        ContentInfo2 info = new ContentInfo2();
        info.setChapterId("c1");
        ImageInfo image = new ImageInfo();
        image.setThumbUrl("http://203.0.113.5/c1/1.webp");
        WebpInfo webp = new WebpInfo();
        webp.setWebpUrlList(Collections.singletonList(image));
        info.setExtraInfo(webp);
        loader.setResponseType(WebpComicLoader.ResponseType.CHAPTER).setChapterInfo(info);
        VolumeMarker marker = new VolumeMarker();
        marker.setVolId("B1");
        marker.setMarkerTag("c1");

        ChapterData data = loader.loadInfo(marker);

        File archive = new File(book.getParentFile(), "B1.comicgz");
        assertArrayEquals(CHAPTER, Files.readAllBytes(archive.toPath()));
        ImagePage page = data.getImages().get(0);
        assertEquals(archive.getPath(), page.getImagePath());
        assertEquals("1.webp", page.getLabel());
        assertTrue(page.isDownloaded());
        assertTrue(requested.isEmpty());
    }
}
