/*
 * Reads a chosen image file, scrambles its bytes with a key made of fixed bytes followed by a
 * user-entered path, and writes the result to a second chosen file. The constructor runs this
 * whole flow in order, and cancelling either file dialog or a failed read ends the program.
 */
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

public class ptcrypt extends Frame {
	public Properties properties;

	public static void main(String args[]) {
		new ptcrypt();
	}

	public ptcrypt() {
		Properties defaults = new Properties();
		defaults.put("Path","");
		// The defaults make a missing prefs file or Path entry yield an empty string, so the key
		// is then just the fixed bytes.
		properties = new Properties(defaults);
		try {
			FileInputStream propertiesin = new FileInputStream("PTCrypt.prefs");
			properties.load(propertiesin);
			propertiesin.close();
		} catch (Exception e) {
		}
		// The dialog is modal, so this call blocks until it hides, and the Path read below
		// reflects any edit made in it.
		new ptcrypttext(this,"Path","Enter path to image (optional)").setVisible(true);
		/* read in image */
		FileDialog FD = new FileDialog(this,"Select Image to Encode",FileDialog.LOAD);
		FD.show();
		String FDstring = FD.getFile();
		if (FDstring == null)
			System.exit(0);
		File imagefile = new File(FD.getDirectory() + FDstring);
		byte[] image = new byte[(int)imagefile.length()];
		try {
			FileInputStream imagein = new FileInputStream(FD.getDirectory() + FDstring);
			imagein.read(image);
			imagein.close();
		} catch (Exception e) {
			System.exit(0);
		}
		/* begin encryption code */
		byte[] ptcrypt = "PTCRYPT_KEY_PLACEHOLDER".getBytes();
		byte[] path = properties.getProperty("Path").getBytes();
		byte[] key = new byte[ptcrypt.length+path.length];
		System.arraycopy(ptcrypt,0,key,0,ptcrypt.length);
		System.arraycopy(path,0,key,ptcrypt.length,path.length);
		ptc(image,key);
		/* write out encoded image */
		FD = new FileDialog(this,"Save Encoded Image as...",FileDialog.SAVE);
		FD.show();
		FDstring = FD.getFile();
		if (FDstring == null)
			System.exit(0);
		try {
			FileOutputStream imageout = new FileOutputStream(FD.getDirectory() + FDstring);
			imageout.write(image);
			imageout.close();
		} catch (Exception e) {
			System.err.println(e);
			System.exit(1);
		}
		System.exit(0);
	}

	void ptc(byte[] img, byte[] key) {
		/* permute the bytes within each 23 element block */
		int[] block = { 4,0,10,2,15,11,13,12,17,19,18,7,20,14,6,21,22,5,3,9,1,16,8 };
		// Only whole blocks are permuted: for 50 bytes, blocks start at 0 and 23, which leaves
		// bytes 46 to 49 as they were; under 23 bytes nothing moves.
		int lastblock = img.length - block.length;
		byte[] temp = new byte[block.length];
		for (int l=0;l<=lastblock;l+=block.length) {
			System.arraycopy(img,l,temp,0,block.length);
			for (int m=0;m<block.length;m++)
				img[m+l] = temp[block[m]];
		}
		/* xor with repeating key */
		int i,j;
		for (i=0,j=0;i<img.length;i++,j++) {
			// Restarting j repeats the key across the whole image.
			if (j >= key.length)
				j = 0;
			img[i] = (byte)(img[i] ^ key[j]);
		}
	}
}
