/*
 * Sets up a MinGW toolchain and records a commit message. It downloads an archive plus the 7z
 * tool, extracts the archive, prepends its bin folder to the user PATH, then saves the latest
 * commit message of a GitHub repository to a file.
 */
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class Main {
    // Saves the response body to savePath and also returns it as bytes
    private static byte[] download(String url,String savePath) throws IOException {
        HttpURLConnection connection=(HttpURLConnection) new URL(url).openConnection();
        BufferedOutputStream bos=new BufferedOutputStream(new FileOutputStream(savePath));
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        BufferedInputStream bis=new BufferedInputStream(connection.getInputStream());
        byte[] buffer = new byte[1024];
        int len = 0;
        // Each chunk goes to both the file and the memory buffer, so callers get the bytes without
        // rereading the file; read returns -1 only at end of stream.
        while((len = bis.read(buffer)) != -1) {
            bos.write(buffer,0,len);
            baos.write(buffer,0,len);
            bos.flush();
            baos.flush();
        }
        baos.close();
        bos.close();
        bis.close();
        return baos.toByteArray();
    }
    public static void main(String[] args)throws Exception {
        download("https://github.com/example-user/ClaxResources/raw/master/mingw.7z", "mingw.7z");
        download("https://github.com/example-user/ClaxResources/raw/master/7z.exe", "7z.exe");
        download("https://github.com/example-user/ClaxResources/raw/master/7z.dll", "7z.dll");
        // waitFor blocks until extraction ends, so mingw64 exists before PATH points at it; a
        // nonzero exit stops the run.
        if (new ProcessBuilder("7z", "x", "mingw.7z").inheritIO().start().waitFor() != 0)
            throw new IOException("7z x mingw.7z failed");
        String mingw64Dir = new File("mingw64").getAbsolutePath();
        // setx stores PATH for future sessions only; this process keeps its old PATH.
        if (new ProcessBuilder("setx", "PATH", mingw64Dir + "\\bin;" + System.getenv("PATH")).inheritIO().start().waitFor() != 0)
            throw new IOException("setx PATH failed");
        String commits = new String(download("https://api.github.com/repos/example-user/JavaInvoker/commits", "commits.json"), "UTF-8");
        JSONArray cmts= JSON.parseArray(commits);
        // Index 0 is the newest commit, since the GitHub commits API lists newest first.
        String message = cmts.getJSONObject(0).getJSONObject("commit").getString("message");
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream("DESCRIPTION"));
        // Characters with no GBK mapping are written as replacement bytes.
        bos.write(message.getBytes("GBK"));
        bos.flush();
        bos.close();
    }
}
