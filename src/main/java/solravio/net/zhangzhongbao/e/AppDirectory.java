/*
 * Resolves folders under a zhangzhongbao directory on external storage, creating them when
 * missing, and deletes files or whole folder trees.
 */
package solravio.net.zhangzhongbao.e;

import android.os.Environment;
import android.util.Log;

import java.io.File;

public class AppDirectory {
	private String rootPath;

	public AppDirectory() {
		// rootPath first points at the storage root so dirExists and getDir create the
		// zhangzhongbao folder itself; it is then rebased so later calls work inside that folder.
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		if (!dirExists("zhangzhongbao")) {
			getDir("zhangzhongbao");
		}
		rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
				+ "zhangzhongbao" + File.separator;
	}

	public File getDir(String dir) {

		File file = null;

		if (!dirExists(dir)) {

			file = new File(rootPath + dir + File.separator);

			// mkdir creates only the last level and its result is ignored; the File is returned
			// either way.
			file.mkdir();
		} else {
			file = new File(rootPath + dir + File.separator);
		}

		return file;
	}

	public boolean dirExists(String dirName) {
		File f = new File(rootPath + dirName);
		return f.exists();
	}

	/**
	 * 删除文件，可以是文件或文件夹
	 *
	 * @param f
	 *            要删除的文件或文件夹
	 */
	public static void deleteRecursively(File f) {
		// 如果存在这个路径
		if (f.exists()) {
			if (f.isFile()) {
				// 如果是个文件的话，删掉就行了
				f.delete();
			} else {
				// 如果是个文件夹，递归取出每个文件来删掉
				if (f.isDirectory()) {
					// Children are deleted first because File.delete does not remove a non-empty
					// folder.
					File files[] = f.listFiles();
					for (int i = 0; i < files.length; i++) {
						deleteRecursively(files[i]);
					}
				}
			}
			// 最后删除这个文件夹
			f.delete();

		} else {
			Log.d("deleteFile", "不存在的文件:" + f.toString());
		}
	}

}
