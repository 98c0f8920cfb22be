/*
 * Provides small file helpers that report status as 0 for success and -1 for failure. writeStream
 * creates a missing parent folder through ensureParentDir and ensureDir before copying a stream
 * into the file. moveFile checks the source with getFileState, copies it through writeStream, and
 * deletes the source only after a successful copy.
 */
package solravio.net.zhangzhongbao.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

public final class SOFileUtils {
    /**
     * 确保父目录存在
     *
     * @param child 子文件或目录
     */
    public static void ensureParentDir(File child) {
        File parent = child.getParentFile();
        // A missing parent, or a plain file standing where the parent should be, is handed to
        // ensureDir. Its result is not checked here, so a failure only shows up when the output
        // stream is opened.
        if (parent != null && !parent.isDirectory()) ensureDir(parent);
    }

    /**
     * 确保目录存在
     *
     * @return 0 - 成功; -1 - 失败
     */
    public static int ensureDir(File dir) {
        // A plain file with the directory's name is deleted so that mkdirs can create the folder
        // in its place. If the delete fails, mkdirs fails too and -1 is returned.
        if (dir.exists()) { //存在
            if (dir.isDirectory()) return 0;    //为目录， 成功返回
            else dir.delete();  //非目录， 删除
        }

        // mkdirs also creates any missing ancestors, e.g. a/b/c when only a exists.
        if (dir.mkdirs()) return 0;
        return -1;
    }

    /**
     * 获取文件状态
     */
    public static FileState getFileState(File file) {
        if (!file.exists()) return FileState.FState_None;
        if (file.isFile()) return FileState.FState_File;
        if (file.isDirectory()) return FileState.FState_Dir;
        // Reached for entries that exist but are neither a normal file nor a directory.
        return FileState.FState_Other;
    }

    /**
     * 写文件流
     *
     * @param file          目标文件
     * @param in            文件流
     * @param readAppending 读写追加
     * @return 0 - 成功; -1 - 失败
     */
    public static int writeStream(File file, InputStream in, boolean readAppending) {
        ensureParentDir(file);

        int retCode = -1;
        FileOutputStream out = null;
        try {
            // Passing true for readAppending appends to an existing file; false truncates the file
            // first.
            out = new FileOutputStream(file, readAppending);
            // Copies in chunks of 32 * 1024 = 32768 bytes. nRecv limits each write to the bytes
            // actually read, so a short final read writes only that many bytes.
            byte[] bTemp = new byte[32 * 1024];
            int nRecv = 0;
            while ((nRecv = in.read(bTemp)) != -1)
                out.write(bTemp, 0, nRecv);

            out.flush();
            // Reached only after the whole stream is copied. Any exception while opening, reading
            // or writing leaves retCode at -1, and the input stream is left for the caller to
            // close.
            retCode = 0;
        } catch (Exception e) {
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }
        }

        return retCode;
    }

    /**
     * 移动文件
     *
     * @param file 目标文件
     * @param from 原文件
     * @return 返回success or fail
     */
    public static int moveFile(File file, File from) {
        if (getFileState(from) != FileState.FState_File) {
            return -1;
        }

        FileInputStream fIn = null;
        int retCode = -1;
        try {
            fIn = new FileInputStream(from);
            retCode = writeStream(file, fIn, false);
            return retCode;
        } catch (Exception e) {
            return -1;
        } finally {
            try {
                fIn.close();
                // The source is deleted only when writeStream returned 0, so a failed copy keeps
                // the original file.
                if (retCode == 0 && from.exists()) from.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 文件状态
     */
    public static enum FileState {
        FState_Dir("I am director!"),
        FState_File("I am file!"),
        FState_None("I am a ghost!"),
        FState_Other("I am not human!");

        private String tag;

        private FileState(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return tag;
        }

        @Override
        public String toString() {
            return tag;
        }
    }
}
