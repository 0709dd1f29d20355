/*
 * Exercises the Lanteto.Android.Utility classes and ViewUtils with fixed inputs and round trips.
 * It covers Persian letter shaping and right-to-left reversal, BitUtil's byte conversions,
 * FileUtil's stream, buffer and bitmap readers, gzip and LowMemoryHashtable, Persian string order,
 * the Grabble family, the EghlimKeyboard dialog, and list heights taken from their rows. Most
 * tests pair a writer with its reader, so changing a byte order or length prefix on one side shows
 * up as a failed round trip. The R used here is the library's resource class, imported above, not
 * the app's.
 */
package com.dalvevel.tejarat.cal.calendardemo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalvevel.tejarat.cal.calendardemo.util.ViewUtils;

import org.bouncycastle.util.encoders.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.imageio.ImageIO;

import Lanteto.Android.Utility.BitUtil;
import Lanteto.Android.Utility.EghlimKeyboard;
import Lanteto.Android.Utility.FarsiUtil;
import Lanteto.Android.Utility.FileUtil;
import Lanteto.Android.Utility.GrabbleUtil;
import Lanteto.Android.Utility.KeyedGrabbler;
import Lanteto.Android.Utility.LowMemoryHashtable;
import Lanteto.Android.Utility.R;
import Lanteto.Android.Utility.Utility;
import Lanteto.Android.Utility.ZipUtil;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bundled Lanteto.Android.Utility library (text, bytes, scrambling, keyboard) and util.ViewUtils. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Four letters: 4 chars in UTF-16 and 8 bytes in UTF-8, since each letter takes two bytes
     * there.
     */
    private static final String SALAM = "سلام";

    @Test
    public void farsiShapingAndReversal() {
        // initial seen, medial lam, final alef (joined to lam), isolated mim (alef joins no further)
        assertEquals("\uFEB3\uFEE0\uFE8E\uFEE1", FarsiUtil.Arabize(SALAM));
        // true gives the same shaped forms in reverse order; false matches the one-argument call.
        assertEquals("\uFEE1\uFE8E\uFEE0\uFEB3", FarsiUtil.Arabize(SALAM, true));
        assertEquals("\uFEB3\uFEE0\uFE8E\uFEE1", FarsiUtil.Arabize(SALAM, false));
        // a space ends a word: each letter of "ب ب" stands alone; Latin and digits pass through
        assertEquals("\uFE8F A1 \uFE8F", FarsiUtil.Arabize("ب A1 ب"));
        // Persian yeh joins on: initial and medial forms with dots, final without
        assertEquals("\uFEF3\uFB91\uFEF0 \uFEB3\uFEF4\uFE90", FarsiUtil.Arabize("یکی سیب"));
        // Latin runs keep their order and brackets turn round
        assertEquals("مالس(ab)", FarsiUtil.ArabicReverse("(ab)سلام"));
        // A string with no Arabic letters comes back unchanged.
        assertEquals("1403/9/27", FarsiUtil.ArabicReverse("1403/9/27"));
    }

    @Test
    public void bitUtilWritersAndReadersRoundTrip() {
        // IntegerToByteArray writes the most significant byte first.
        byte[] i = BitUtil.IntegerToByteArray(0x12345678);
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56, 0x78}, i);
        assertEquals(0x12345678, BitUtil.ByteArrayToInteger(i));
        // Negative values survive the round trip, so the reader must sign-extend correctly.
        assertEquals(-2, BitUtil.ByteArrayToInteger(BitUtil.IntegerToByteArray(-2)));
        // BEByteArrayToInteger reads the same four bytes in the opposite order, giving 0x78563412.
        assertEquals(0x78563412, BitUtil.BEByteArrayToInteger(i));
        long l = -1234567890123L;
        assertEquals(l, BitUtil.ByteArrayToLong(BitUtil.LongToByteArray(l)));
        byte[] le = BitUtil.LongToByteArray(l);
        // Swaps 0↔7, 1↔6, 2↔5 and 3↔4, reversing all eight bytes; BEByteArrayToLong then reads
        // them back to l, so it is the reverse-order reader of LongToByteArray.
        for (int k = 0; k < 4; k++) {
            byte t = le[k]; le[k] = le[7 - k]; le[7 - k] = t;
        }
        assertEquals(l, BitUtil.BEByteArrayToLong(le));
        assertEquals((short) -2, BitUtil.ByteArrayToShort(BitUtil.ShortToByteArray((short) -2)));
        assertEquals(-0.5, BitUtil.ByteArrayToDouble(BitUtil.DoubleToByteArray(-0.5)), 0);
        assertEquals(3.25f, BitUtil.ByteArrayToFloat(BitUtil.FloatToByteArray(3.25f)), 0);
        char[] text = (SALAM + " 1403").toCharArray();
        byte[] chars = BitUtil.CharArrayToByteArary(text);
        // Two bytes per char: "سلام 1403" has 9 chars, giving 18 bytes.
        assertEquals(2 * text.length, chars.length);
        assertArrayEquals(text, BitUtil.ByteArrayToCharArray(chars));
        Vector<byte[]> parts = new Vector<>(Arrays.asList(i, chars));
        // Joined in Vector order, 4 int bytes then 18 text bytes; the offset readers pick each
        // part back out.
        byte[] all = BitUtil.CombineByteArrays(parts);
        assertEquals(0x12345678, BitUtil.ByteArrayToInteger(all, 0));
        assertArrayEquals(text, BitUtil.ByteArrayToCharArray(all, 4, chars.length));
        // byte order, even for bytes that are no text
        assertTrue(BitUtil.compareByteArrays(new byte[]{(byte) 0x80}, new byte[]{(byte) 0x81}) < 0);
        // When the leading bytes are equal, the longer array compares greater.
        assertTrue(BitUtil.compareByteArrays(new byte[]{(byte) 0xfe, 1}, new byte[]{(byte) 0xfe}) > 0);
    }

    @Test
    public void fileUtilReadsBackFromStreamAndByteBuffer() throws Exception {
        // the stream readers take a 64-bit value and text least significant byte first
        byte[] word = new byte[2 * SALAM.length()];
        // Each char is written low byte first, then high byte.
        for (int k = 0; k < SALAM.length(); k++) {
            word[2 * k] = (byte) SALAM.charAt(k);
            word[2 * k + 1] = (byte) (SALAM.charAt(k) >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The layout is a 4-byte int (most significant byte first), 8 bytes holding 7 (least
        // significant first), a length byte of 8 (bytes, not chars), 8 text bytes, then a 2-byte
        // short: 23 bytes in all.
        out.write(BitUtil.IntegerToByteArray(1405));
        out.write(new byte[]{7, 0, 0, 0, 0, 0, 0, 0});
        // write(int) keeps only the low 8 bits; here the byte is 8.
        out.write(word.length);
        out.write(word);
        out.write(BitUtil.ShortToByteArray((short) 27));
        ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
        assertEquals(1405, FileUtil.ReadInt(in));
        assertEquals(7L, FileUtil.ReadInt64(in));
        assertEquals(SALAM, FileUtil.ReadUTF8(in));
        assertEquals(27, FileUtil.ReadInt16(in));
        // With a limit of 5000, all 23 bytes come back unchanged.
        assertArrayEquals(out.toByteArray(), FileUtil.FetchDataOutOfStream(new ByteArrayInputStream(out.toByteArray()), 5000));
        // a stream that hands over one byte a read gives the same values
        InputStream trickle = new ByteArrayInputStream(out.toByteArray()) {
            @Override
            public synchronized int read(byte[] b, int off, int len) {
                return super.read(b, off, Math.min(len, 1));
            }
        };
        assertEquals(1405, FileUtil.ReadInt(trickle));
        assertEquals(7L, FileUtil.ReadInt64(trickle));
        assertEquals(SALAM, FileUtil.ReadUTF8(trickle));
        assertEquals(27, FileUtil.ReadInt16(trickle));
        // a read that fails reaches the caller
        InputStream broken = new InputStream() {
            // The first read throws; any later read reports end of stream.
            boolean failed;
            @Override
            public int read() throws IOException {
                if (failed)
                    return -1;
                failed = true;
                throw new IOException("connection closed");
            }
        };
        // The IOException must propagate rather than end in a partial result.
        assertThrows(IOException.class, () -> FileUtil.FetchDataOutOfStream(broken, 5000));

        // the buffer readers take everything most significant byte first, text as a char count
        ByteBuffer b = ByteBuffer.allocate(64);
        // ByteBuffer writes big-endian by default; the length byte here is 4, the char count.
        b.putInt(-9).putLong(1L << 40).put((byte) SALAM.length());
        b.put(BitUtil.CharArrayToByteArary(SALAM.toCharArray()));
        // flip sets the limit to what was written and the position back to 0 for reading.
        b.put((byte) 1).putFloat(2.5f).flip();
        assertEquals(-9, FileUtil.ReadInt(b));
        assertEquals(1L << 40, FileUtil.ReadInt64(b));
        assertEquals(SALAM, FileUtil.ReadUTF8(b));
        assertTrue(FileUtil.ReadBoolean(b));
        assertEquals(2.5f, FileUtil.ReadFloat(b), 0);
        // 130 chars need a length byte of 130, which is −126 as a signed Java byte, so ReadUTF8
        // must read the count as unsigned; the buffer holds 1 + 260 = 261 bytes.
        char[] many = new char[130];
        Arrays.fill(many, 'ب');
        b = ByteBuffer.allocate(261).put((byte) 130).put(BitUtil.CharArrayToByteArary(many));
        b.flip();
        assertEquals(new String(many), FileUtil.ReadUTF8(b));
    }

    @Test
    public void fileUtilDecodesAPictureAtAHalvedScaleAndClosesIt() throws Exception {
        // ImageIO writes a real PNG into the test application's cache directory.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        ImageIO.write(new BufferedImage(1600, 1600, BufferedImage.TYPE_INT_RGB), "png", f);
        // halved three times down to 200: a sample size of 8
        Bitmap b = new FileUtil().decodeFile(f, 200);
        // 1600 / 8 = 200.
        assertEquals(200, b.getWidth());
        // Each entry of /proc/self/fd is an open descriptor of this process, and none may resolve
        // to the picture, so decodeFile must close what it opens. This needs a system that
        // provides /proc; elsewhere listFiles returns null and the loop throws.
        int open = 0;
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalPath().equals(f.getCanonicalPath()))
                open++;
        assertEquals(0, open);
    }

    @Test
    public void zipHashtableAndPersianOrder() throws Exception {
        byte[] data = new byte[4000];
        Arrays.fill(data, (byte) 'x');
        // Places SALAM's 8 UTF-8 bytes at offset 100 inside the run of 'x'.
        System.arraycopy(SALAM.getBytes("UTF-8"), 0, data, 100, 8);
        byte[] zipped = ZipUtil.zipBytes(data);
        // 4000 bytes that are almost all the same value must compress below 200.
        assertTrue(zipped.length < 200);
        // 0x1f is the first byte of the gzip header.
        assertEquals(0x1f, zipped[0]);
        assertArrayEquals(data, ZipUtil.unzipBytes(zipped));

        // A table for 3 entries, filled in ascending key order.
        LowMemoryHashtable table = new LowMemoryHashtable(3);
        table.AddValue(2, 20);
        table.AddValue(5, 50);
        table.AddValue(9, 90);
        assertEquals(50, table.GetValue(5));
        assertEquals(90, table.GetValue(9));
        // GetIndex gives the position at which a key was added: 9 was added third, so its index is
        // 2.
        assertEquals(2, table.GetIndex(9));
        // A key that was never added gives -1.
        assertEquals(-1, table.GetValue(4));
        // a table filled only in part
        table = new LowMemoryHashtable(8);
        table.AddValue(2, 20);
        table.AddValue(5, 50);
        assertEquals(50, table.GetValue(5));
        assertEquals(1, table.GetIndex(5));
        // Key 0 was never added; even with slots left unused it gives -1.
        assertEquals(-1, table.GetValue(0));

        List<String> words = new ArrayList<>(Arrays.asList("ژاله", "زهره", "کتابها", "بهار", "پری", "کتاب", "آرش", "ابر", "گل"));
        // In code-point order, "زهره" (ز is U+0632) would come before "پری" (پ is U+067E).
        // StringCompare follows the Persian alphabet instead, and a word sorts before its own
        // extension, as کتاب before کتابها.
        words.sort(Utility::StringCompare);
        assertEquals(Arrays.asList("ابر", "آرش", "بهار", "پری", "زهره", "ژاله", "کتاب", "کتابها", "گل"), words);
        // case and characters outside the alphabet are ignored
        assertEquals(0, Utility.StringCompare("Abc", "a~bc"));
    }

    @Test
    public void grabbleRoundTrips() {
        // getBytes uses the platform charset; the round trip compares bytes, so any charset works.
        byte[] plain = "1405/09/27 یادداشت".getBytes();
        for (int k = 0; k < 20; k++) {
            byte[] g = Utility.Grabble(plain);
            // Only the first plain.length bytes are compared, since the output may be longer than
            // the input.
            assertFalse(Arrays.equals(plain, Arrays.copyOf(g, plain.length)));
            // The unscrambled bytes end in '/' padding, which TrimEnd strips.
            assertArrayEquals(plain, Utility.TrimEnd(Utility.UnGrabble(g), (byte) '/'));
            // stored in a column of fixed width, padded with zeros
            int width = Utility.CalculateGrabbledColumnLen(plain.length);
            assertTrue(g.length <= width);
            // Zero bytes after the scrambled data, up to the column width, are tolerated and
            // trimmed.
            assertArrayEquals(plain, Utility.UnGrabblePaddedThenTrim(Arrays.copyOf(g, width)));
        }
        KeyedGrabbler maple = new KeyedGrabbler("maple".getBytes());
        byte[] g = maple.Grabble("hello world".getBytes());
        // 11 bytes in give 16 bytes out.
        assertEquals(16, g.length);
        // With true, Ungrabble returns 15 bytes: the text followed by four '/'.
        assertEquals("hello world////", new String(maple.Ungrabble(g, true)));
    }

    @Test
    public void grabbleUtilReadsPacketsAndRefusesAMadeUpLicence() {
        KeyedGrabbler[] grabblers = {new KeyedGrabbler("maple".getBytes()), new KeyedGrabbler("kindergatm".getBytes())};
        // Scrambled with the second key of the array.
        byte[] content = grabblers[1].Grabble("hello world".getBytes());
        // The last byte is overwritten with 1 before the data is read back.
        content[content.length - 1] = 1;
        // Eight zero bytes are appended; the packet reader strips them and returns the content as
        // it was.
        byte[] packet = Arrays.copyOf(content, content.length + 8);
        assertArrayEquals(content, GrabbleUtil.GetGrabbledDataOutOfReceivedPacket(packet));
        assertEquals("hello world", new String(GrabbleUtil.GetGrabbledData(content, grabblers)));
        content[content.length - 1] = 2;
        // With the last byte 2, which is no position in the two-key array, the result is null.
        assertNull(GrabbleUtil.GetGrabbledData(content, grabblers));
        // In Java source each pair of backslashes is one backslash, so the input has 10 chars and
        // the expected output 6.
        assertEquals("ab/c\\d", new String(GrabbleUtil.PostUngrabble("a/bA\\Ac\\\\d".getBytes())));

        byte[] text = BitUtil.CharArrayToByteArary(SALAM.toCharArray());
        // The text is followed by an 8-byte trailer whose bytes 1 and 6 carry the same status
        // value.
        byte[] data = Arrays.copyOf(text, text.length + 8);
        data[text.length + 1] = data[text.length + 6] = (byte) 200;
        // The result pairs the status, as an Integer, with the decoded text.
        assertEquals(Arrays.asList(200, SALAM), GrabbleUtil.CheckDataStatus(data));
        data[text.length + 1] = data[text.length + 6] = 5;
        // With status 5 the text comes back empty.
        assertEquals(Arrays.asList(5, ""), GrabbleUtil.CheckDataStatus(data));
        data[text.length + 7] = 1;
        // A nonzero last trailer byte gives null.
        assertNull(GrabbleUtil.CheckDataStatus(data));

        Context c = RuntimeEnvironment.getApplication();
        // Grants READ_PHONE_STATE and gives the TelephonyManager shadow a device id, so the device
        // can be queried during the check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        String[] keys = new String[12];
        for (int k = 0; k < keys.length; k++)
            keys[k] = "key" + k;
        // Each value is the Base64 text of "part" k, scrambled with key k, then Base64-encoded
        // again; only the first five keys are used.
        String[] values = new String[5];
        for (int k = 0; k < values.length; k++)
            values[k] = new String(Base64.encode(new KeyedGrabbler(keys[k].getBytes()).Grabble(Base64.encode(("part" + k).getBytes()))));
        String licence = new String(Base64.encode("not a licence".getBytes()));
        // An arbitrary string in Base64 must be refused.
        assertFalse(GrabbleUtil.CheckLicense(c, licence, keys, values, values, values[0]));
    }

    private static void touch(View key) {
        // A touch-down followed 10 ms later by a touch-up at 0,0; performClick alone sends
        // neither.
        key.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void eghlimKeyboardTypesIntoItsTextBox() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // A null attribute set: the view is built in code, not inflated from XML.
        EghlimKeyboard keyboard = new EghlimKeyboard(a, null);
        a.setContentView(keyboard);
        keyboard.setRTL(false);
        TextView box = keyboard.findViewById(R.id.tvTextBox);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Tapping the box opens the keys in a dialog.
        box.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ViewGroup rows = d.findViewById(R.id.keyboardLayout);
        // Letter keys are taken from children 1 and 2 of keyboardLayout.
        ViewGroup first = (ViewGroup) rows.getChildAt(1), second = (ViewGroup) rows.getChildAt(2);
        Button sad = (Button) first.getChildAt(0);
        // a click alone types nothing: keys answer the touch-down
        sad.performClick();
        assertEquals("", keyboard.getText());
        touch(sad);
        touch(second.getChildAt(5));  // lam
        touch(second.getChildAt(6));  // alef
        // shift gives the other letter of a key, for one letter only
        ((CompoundButton) d.findViewById(R.id.btnShift)).setChecked(true);
        // While shift is checked, the key shows its other letter.
        assertEquals("ض", sad.getText().toString());
        touch(sad);
        // After one typed letter the key shows its first letter again, so shift has been released.
        assertEquals("ص", sad.getText().toString());
        // the language key turns the same key into a Latin letter
        ((CompoundButton) d.findViewById(R.id.btnLanguage)).setChecked(true);
        assertEquals("q", sad.getText().toString());
        touch(sad);
        d.findViewById(R.id.btnDone).performClick();
        // Runs the queued dialog dismissal.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // getText holds the raw typed chars in order; the box shows them shaped by Arabize.
        assertEquals("صلاضq", keyboard.getText());
        assertEquals(FarsiUtil.Arabize("صلاضq"), box.getText().toString());
        // opened again, the keyboard is Persian, as its language key shows
        box.performClick();
        d = ShadowDialog.getLatestDialog();
        // A new dialog, so its keys are looked up again.
        sad = (Button) ((ViewGroup) ((ViewGroup) d.findViewById(R.id.keyboardLayout)).getChildAt(1)).getChildAt(0);
        ((CompoundButton) d.findViewById(R.id.btnShift)).setChecked(true);
        // Shift shows the Persian letter, so the language choice was not carried over.
        assertEquals("ض", sad.getText().toString());
    }

    @Test
    public void listInAScrollViewGetsTheHeightOfItsRows() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ScrollView scroll = new ScrollView(a);
        LinearLayout column = new LinearLayout(a);
        ListView list = new ListView(a);
        // The list is given 300 by 100 inside a ScrollView.
        column.addView(list, new LinearLayout.LayoutParams(300, 100));
        scroll.addView(column);
        a.setContentView(scroll);
        list.setDividerHeight(3);
        list.setAdapter(new ArrayAdapter<String>(a, 0, Arrays.asList("a", "b", "c", "d")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row if there is one; each row is at least 40 high.
                View row = convertView != null ? convertView : new View(getContext());
                row.setMinimumHeight(40);
                return row;
            }
        });
        ViewUtils.setListViewHeightBasedOnChildren(list);
        // 4 rows × 40 + 3 dividers × 3 = 169: dividers are counted only between rows.
        assertEquals(4 * 40 + 3 * 3, list.getLayoutParams().height);
    }

    @Test
    public void listHeightIsThatOfItsRowsAtTheListsWidthAndZeroWithoutRows() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(a);
        a.setContentView(list, new ViewGroup.LayoutParams(300, 100));
        list.setDividerHeight(1);
        // With no rows the height is set to 0.
        list.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1, new ArrayList<String>()));
        ViewUtils.setListViewHeightBasedOnChildren(list);
        assertEquals(0, list.getLayoutParams().height);

        // a picture 600 by 200 that scales down to the list's 300 wide
        list.setAdapter(new ArrayAdapter<String>(a, 0, Arrays.asList("banner")) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView row = new ImageView(getContext());
                // adjustViewBounds keeps the picture's 3:1 shape, so at 300 wide the row is 100
                // high.
                row.setAdjustViewBounds(true);
                row.setImageBitmap(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888));
                return row;
            }
        });
        // Lays the list out first so it has its 300 px width when the rows are measured.
        shadowOf(Looper.getMainLooper()).idle();
        ViewUtils.setListViewHeightBasedOnChildren(list);
        // A second pass applies the new layout height to the list.
        shadowOf(Looper.getMainLooper()).idle();
        // 300 × 200 / 600 = 100, for both the row and the list holding it.
        assertEquals(100, list.getChildAt(0).getHeight());
        assertEquals(100, list.getHeight());
    }
}
