/*
 * Static file helpers for Android. They check the external storage state, download an HTTP(S)
 * resource into app or external storage, and upload a file as multipart/form-data with the outcome
 * wrapped in HttpData. They also delete or copy trees recursively, zip and unzip, and build a
 * content Uri or MIME type for a file. The methods share only the log tag and can be called in any
 * order. Download and upload stream through a 1 MB buffer and report a percentage to an optional
 * ProgressListener when the total size is known. getFileMimeType relies on fileExt to reduce a
 * name or URL to a lowercase extension before asking MimeTypeMap.
 */
package hr.valvaza.commonutilsmodule.android;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.MimeTypeMap;

import hr.valvaza.commonutilsmodule.android.exceptions.PermissionException;
import hr.valvaza.commonutilsmodule.android.listeners.ProgressListener;
import hr.valvaza.commonutilsmodule.android.obj.HttpData;
import hr.valvaza.commonutilsmodule.android.security.HttpsConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;

public class AndroidUtilsFiles {
    private static final String tag = AndroidUtilsFiles.class.getSimpleName();

    /**
     * True only for MEDIA_MOUNTED_READ_ONLY. A read-write mount gives false here and true from
     * isExternalStorageAvailable, so the two methods are never both true.
     */
    public static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
    }

    public static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(extStorageState);
    }

    /**
     * @param ctx                        Context
     * @param filePathUrl                file url
     * @param bufferSize                 Int(optional) buffer size, default 1mb (1024*1024)
     * @param connectTimeout             Int(optional)
     * @param readTimeout                Int(optional)
     * @param saveOnExternalStorage      Boolean save on external storage instead of the app files dir
     * @param folderFileStructureExample String(optional) folders structure, use File.separator as folder separator, example : "some/folder/xyz/downloadsFolder"
     * @param specifiedFileName          String name of the saved file
     */
    public static void downloadFile(@NonNull Context ctx, @NonNull String filePathUrl, Integer bufferSize,
                                    Integer connectTimeout, Integer readTimeout,
                                    boolean saveOnExternalStorage, String folderFileStructureExample, String specifiedFileName,
                                    ProgressListener progressListener) throws Exception {
        int bufferSizeInt;

        // On API 23+ the write permission is checked at runtime and, if missing, a
        // PermissionException carrying the permission name is thrown before anything is created.
        // Older versions skip the check.
        if(saveOnExternalStorage && Build.VERSION.SDK_INT >= 23) {
            int writePermissionCheck = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if(writePermissionCheck != PackageManager.PERMISSION_GRANTED) {
                throw new PermissionException("NO WRITE_EXTERNAL_STORAGE permission granted, prompt user to enable it!", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }

        File locationOfDownloaded;
        if(saveOnExternalStorage)
            locationOfDownloaded = Environment.getExternalStorageDirectory();
        else
            locationOfDownloaded = ctx.getFilesDir();

        File locationToDownload;
        if(folderFileStructureExample != null) {
            File folders = new File(locationOfDownloaded.getAbsolutePath() + File.separator + folderFileStructureExample);
            if(!folders.exists()) {
                boolean pathCreated = folders.mkdirs();
                Log.v(tag, "folders pathCreated:"+pathCreated+" > "+locationOfDownloaded.getAbsolutePath()+File.separator+folderFileStructureExample);
                if(!pathCreated) {
                    folders = new File(locationOfDownloaded.getAbsolutePath(), folderFileStructureExample);
                    pathCreated = folders.mkdirs();
                    Log.v(tag, "folders pathCreated:"+pathCreated+" > "+folders);
                    if(!pathCreated) {
                        throw new Exception("Unable to create folders path! > "+folders.getAbsolutePath());
                    }
                }
            }else {
                Log.v(tag, "folders path exist:"+folders.getAbsolutePath());
            }

            locationToDownload = new File(folders.getAbsolutePath());
        }else {
            locationToDownload = new File(locationOfDownloaded.getAbsolutePath());
        }
        File resultFile = new File(locationToDownload, specifiedFileName);
        // The previous file is deleted before the request is sent, so a later HTTP failure leaves
        // no file at this path. A failed delete is only logged, and FileOutputStream then
        // truncates the file anyway.
        if(resultFile.exists()) {
            boolean fileDeleted = resultFile.delete();
            Log.v(tag, "deletedPreviousVersion:"+fileDeleted);
        }

        Log.d(tag, "---START startDownload urlString:"+filePathUrl);
        URL u = new URL(filePathUrl);
        HttpURLConnection urlConnection = (HttpURLConnection) u.openConnection();

        if(urlConnection instanceof HttpsURLConnection) {
            Log.v(tag, "detected HttpsURLConnection");
            // Every HTTPS download is configured by a fresh HttpsConfig built with true, whereas
            // the upload method uses a caller-supplied config.
            new HttpsConfig(true).setHttpsConnection((HttpsURLConnection) urlConnection);
        }

        urlConnection.setRequestMethod("GET");

        // A null or non-positive timeout falls back to 30000 ms. This applies to the connect
        // timeout here and to the read timeout below.
        if(connectTimeout != null && connectTimeout > 0)
            urlConnection.setConnectTimeout(connectTimeout);
        else
            urlConnection.setConnectTimeout(30000);

        if(readTimeout != null && readTimeout > 0)
            urlConnection.setReadTimeout(readTimeout);
        else
            urlConnection.setReadTimeout(30000);

        urlConnection.connect();

        int httpRespCode = urlConnection.getResponseCode();
        // Any code other than 200, for example 204 or 404, disconnects and throws before an output
        // file is opened.
        if(httpRespCode != HttpURLConnection.HTTP_OK) {
            urlConnection.disconnect();
            throw new Exception("No file to download. Server replied HTTP code: " + httpRespCode);
        }

        String fileName = "";
        String disposition = urlConnection.getHeaderField("Content-Disposition");
        String contentType = urlConnection.getContentType();
        int contentLength = urlConnection.getContentLength();
        // With a header such as attachment; filename="report.pdf", index+10 skips the nine
        // characters of filename= plus the opening quote, and length()-1 drops the closing quote,
        // giving report.pdf. index > 0 means a header starting with filename= yields an empty
        // name. Without the header, the last URL segment is taken: .../files/a.zip gives a.zip.
        // The saved file is still named by specifiedFileName.
        if (disposition != null) {
            // extracts file name from header field
            int index = disposition.indexOf("filename=");
            if (index > 0) {
                fileName = disposition.substring(index + 10, disposition.length() - 1);
            }
        } else {
            // extracts file name from URL
            fileName = filePathUrl.substring(filePathUrl.lastIndexOf("/") + 1, filePathUrl.length());
        }

        Log.v(tag,"Content-Type = " + contentType);
        Log.v(tag,"Content-Disposition = " + disposition);
        Log.v(tag,"Content-Length = " + contentLength);
        Log.v(tag,"filename = " + fileName);


        // opens an output stream to save into file
        FileOutputStream outputStream = new FileOutputStream(resultFile);
        // opens input stream from the HTTP connection
        InputStream inputStream = null;
        try {
            inputStream = urlConnection.getInputStream();

            int bytesRead = -1;

            // Null or any size up to 1024 falls back to 1 MB (1048576 bytes). For example, 2048 is
            // used as given.
            if(bufferSize != null && bufferSize > 1024)
                bufferSizeInt = bufferSize;
            else
                bufferSizeInt = 1*1024*1024;//1mb
            byte[] buffer = new byte[bufferSizeInt];

            long totalBytesRead = 0;
            // read returns -1 at end of stream, which ends the loop.
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                if(progressListener != null && contentLength > 0) {
                    // The product is computed in long before dividing, so large files do not
                    // overflow: 512000 of 2048000 bytes gives 25. Progress is skipped when the
                    // server sends no Content-Length (-1).
                    progressListener.publishProgress((int) ((totalBytesRead * 100) / contentLength));
                }
            }

            outputStream.flush();
        } finally {
            // The nested finally makes disconnect run even if closing a stream throws.
            try {
                outputStream.close();
                if(inputStream != null)
                    inputStream.close();
            } finally {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Uploads a file as multipart/form-data.
     *
     * @param httpType 3 for PUT, any other value for POST
     * @param serverUrl url to use
     * @return response content and status code, or an error description with a negative error code
     */
    @NonNull
    public static HttpData uploadFileHttpPost(int httpType, @NonNull String serverUrl, String fileParamName, File fileToUpload,
                                                      int readTimeout, int connectTimeout,
                                                      Integer maxContentSize, HttpsConfig httpsConfig,
                                                      ProgressListener progressListener, Map<String, String> headersToAdd) {
        // Assigned only on the IOException path, where it is filled in and returned.
        HttpData data;

        // Stays 0 if the request fails before a status line is read. That value reaches the
        // HttpData built at the end when the generic catch cannot get a code.
        int responseCode = 0;
        byte[] atLeastHeaders = null;
        HttpURLConnection connection = null;

        URL url = null;
        try {
            url = new URL(serverUrl);
        } catch(MalformedURLException err) {
            // Error codes used by this method: -2 for a malformed URL or unknown host, -1 for open
            // or connect failures and other IOExceptions, -3 for an HTTPS configuration failure.
            return new HttpData("MalformedURLException urlString:"+serverUrl+" - "+err.getMessage(), -2);
        }

        try {
            try {
                connection = (HttpURLConnection) url.openConnection();
            } catch (IOException err) {
                return new HttpData("IOException url.openConnection()", -1);
            }

            if(connection instanceof HttpsURLConnection) {
                Log.v(tag, "detected HttpsURLConnection");
                try {
                    // Without an httpsConfig the connection keeps its default settings and only a
                    // warning is logged. Any exception while applying the config returns -3 with
                    // the stack trace as text.
                    if(httpsConfig != null) {
                        httpsConfig.setHttpsConnection((HttpsURLConnection) connection);
                    }else {
                        Log.w(tag,"httpsConfig not provided for https connection, SSLSocketFactory wont be set!");
                    }

                }catch (Exception errs) {

                    return new HttpData("Exception:"+Log.getStackTraceString(errs), -3);
                }
            }

            // Timeouts below 5000 ms, including 0 and negatives, become 40000 ms. For example,
            // 3000 becomes 40000, while 8000 is kept.
            if(readTimeout < 5000)
                connection.setReadTimeout(40000);
            else
                connection.setReadTimeout(readTimeout);

            if(connectTimeout < 5000)
                connection.setConnectTimeout(40000);
            else
                connection.setConnectTimeout(connectTimeout);

            connection.setDoInput(true);

            // 3 selects PUT, anything else POST
            if(httpType == 3)
                connection.setRequestMethod("PUT");
            else
                connection.setRequestMethod("POST");

            connection.setDoOutput(true);

            // The file length is read only when a listener exists. The -1 default, and an empty
            // file, both skip progress reporting.
            long totalFileContent = -1;
            if(progressListener != null)
                totalFileContent = fileToUpload.length();

            String serverFileName = fileToUpload.getName();
            String twoHyphens = "--";
            String lineEnd = "\r\n";
            // The body is "--*****", a Content-Disposition line with the field and file name, a
            // blank line, the raw bytes, then CRLF and "--*****--". The boundary must match the
            // one declared in the Content-Type header.
            String boundary = "*****";
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // Caller headers are set after the defaults, and setRequestProperty replaces an
            // existing value. A key such as Content-Type therefore overrides the multipart header.
            if(headersToAdd != null && headersToAdd.size() > 0) {
                for (String key : headersToAdd.keySet()) {
                    connection.setRequestProperty(key, headersToAdd.get(key));
                }
            }
            Log.v(tag, "start sending");
            // getOutputStream opens the connection, so the timeouts and the headers above must
            // already be set here.
            DataOutputStream request = new DataOutputStream(connection.getOutputStream());
            FileInputStream input = null;
            try {
                request.writeBytes(twoHyphens + boundary + lineEnd);
                request.writeBytes("Content-Disposition: form-data; name=\"" + fileParamName + "\";filename=\"" + serverFileName + "\"" + lineEnd);
                request.writeBytes(lineEnd);

                // create a buffer of maximum size
                input = new FileInputStream(fileToUpload);
                int maxBufferSize = 1 * 1024 * 1024;
                byte[] bufferRequest = new byte[maxBufferSize];
                int bytesRead = -1;

                long totalBytesRead = 0;
                // read file and write it into form...
                while ((bytesRead = input.read(bufferRequest)) > 0) {
                    request.write(bufferRequest, 0, bytesRead);
                    totalBytesRead += bytesRead;

                    if(progressListener != null && totalFileContent > 0) {
                        progressListener.publishProgress((int) ((totalBytesRead * 100) / totalFileContent));
                    }
                }

                request.writeBytes(lineEnd);
                request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                request.flush();
            } finally {
                // The nested finally closes the request stream even if closing the file throws.
                try {
                    if(input != null)
                        input.close();
                } finally {
                    request.close();
                }
            }
            Log.v(tag, "end sending");
            // The body is read before the status code. On success both go into the HttpData
            // returned at the end.
            atLeastHeaders = AndroidUtils.readStreamContent(connection.getInputStream(), maxContentSize);
            responseCode = connection.getResponseCode();
            Log.v(tag, "response statusCode:" + responseCode);
        } catch (ConnectException err) {
            return new HttpData("ConnectException:"+err.getMessage(), -1);
        } catch (UnknownHostException err) {
            return new HttpData("UnknownHostException:"+err.getMessage(), -2);
        } catch (IOException err) {
            //when 400,500... IOException
            data = new HttpData("IOException:"+err.getMessage(), -1);
            try {
                data.setStatusCode(responseCode = connection.getResponseCode());
                Log.e(tag, "responseCode:" + responseCode);
            } catch (Exception errs) {
                Log.e(tag, "responseCode Exception:" + err.getMessage());
            }
            try {
                byte[] readErrBody = AndroidUtils.readStreamContent(connection.getErrorStream(), maxContentSize);
                if (readErrBody != null) {
                    data.setContent(readErrBody);
                    Log.v(tag, "readStreamContent getErrorStream contentReturned length:" + readErrBody.length);
                } else
                    Log.w(tag, "readStreamContent getErrorStream contentReturned null");
            } catch (Exception errsss) {
                Log.e(tag, "getErrorStream Exception:" + errsss.getMessage());
            }
            return data;
        } catch (Exception err) {
            Log.e(tag, "readStreamContent Exception:" + err.getMessage());
            if (connection != null) {
                try {
                    responseCode = connection.getResponseCode();
                    Log.e(tag, "responseCode:" + responseCode);
                } catch (Exception errss) {
                    Log.e(tag, "responseCode Exception:" + err.getMessage());
                }
            }
            try {
                InputStream errorStream = null;
                if(connection != null)
                    errorStream = connection.getErrorStream();

                atLeastHeaders = AndroidUtils.readStreamContent(errorStream, maxContentSize);
                if (atLeastHeaders != null) {
                    Log.v(tag, "readStreamContent getErrorStream contentReturned length:" + atLeastHeaders.length);
                } else
                    Log.w(tag, "readStreamContent getErrorStream contentReturned null");
            } catch (Exception errsss) {
                Log.e(tag, "getErrorStream Exception:" + errsss.getMessage());
            }
        } finally {
            // The finally also runs for the early returns inside the outer try, and the null check
            // covers a failed openConnection.
            if (connection != null)
                connection.disconnect();
        }
        return new HttpData(atLeastHeaders, responseCode);
    }


    /**
     * Children are deleted before their directory because File.delete does not remove a non-empty
     * directory. A null or missing argument only logs a warning. Each delete result is logged, not
     * returned.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if(fileOrDirectory != null && fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory())
                for (File child : fileOrDirectory.listFiles())
                    deleteRecursive(child);
            boolean fileDeleted = fileOrDirectory.delete();
            Log.v(tag, "deleteRecursive fileDeleted:"+fileDeleted+" fileOrDirectory:"+fileOrDirectory);
        }else {
            Log.w(tag, "deleteRecursive skip, passed fileOrDirectory does not exist! > "+fileOrDirectory);
        }

    }

    /**
     * A missing source logs an error and returns without throwing. A directory is recreated at the
     * target and each child name is copied recursively. A file is byte-copied with a 1 KB buffer,
     * replacing any existing target.
     */
    public static void copyDirContentToAnotherLocation(@NonNull File sourceLocation, @NonNull File targetLocation) throws IOException {

        if(!sourceLocation.exists()) {
            Log.e(tag, "sourceLocation does not exist, skip copy! sourceLocation:"+sourceLocation);
            return;
        }

        if (sourceLocation.isDirectory()) {

            if (!targetLocation.exists()) {
                boolean targetLocationCreated = targetLocation.mkdirs();
                Log.v(tag, "targetLocationCreated:" + targetLocationCreated);
            }

            String[] children = sourceLocation.list();
            for (int i=0; i < sourceLocation.listFiles().length; i++) {

                copyDirContentToAnotherLocation(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            // The nested try blocks close the input even when opening the output throws.
            InputStream in = new FileInputStream(sourceLocation);
            try {
                OutputStream out = new FileOutputStream(targetLocation);
                try {
                    // Copy the bits from input stream to output stream
                    byte[] buf = new byte[1024];
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }

            Log.v(tag, "file copied form:"+sourceLocation+" to:"+targetLocation);
        }
    }

    /**
     * An existing archive is deleted; otherwise missing parent directories are created. Each entry
     * is named only by file.getName(), so folder structure is dropped. Two files with the same
     * name make putNextEntry throw a ZipException for the duplicate entry. Null array slots are
     * skipped.
     */
    public static void zip(File[] files, String zipFile) throws IOException {
        File zipFileCreate = new File(zipFile);
        if(zipFileCreate.exists()) {
            boolean zipFileDeleted = zipFileCreate.delete();
            Log.v(tag, "zipFileDeleted:"+zipFileDeleted);
        }else if(zipFileCreate.getParentFile() != null && !zipFileCreate.getParentFile().exists()) {
            boolean parentDirsCreated = zipFileCreate.getParentFile().mkdirs();
            Log.v(tag, "parentDirsCreated:"+parentDirsCreated+" > "+zipFileCreate.getParent());
        }
        boolean zipFileCreated = zipFileCreate.createNewFile();
        Log.v(tag, "new zipFileCreated:"+zipFileCreated);
        BufferedInputStream origin = null;
        // Closing out in the outer finally writes the archive's central directory. Each source
        // stream is closed in the inner finally before the next file is opened.
        ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFileCreate)));
        try {
            int writeFileBufferSize = 1 * 1024 * 1024;
            byte data[] = new byte[writeFileBufferSize];

            for (File file : files) {
                Log.v(tag, "file to zip:" + file);

                if (file != null) {
                    FileInputStream fi = new FileInputStream(file);
                    origin = new BufferedInputStream(fi, writeFileBufferSize);

                    try {
                        out.putNextEntry(new ZipEntry(file.getName()));

                        int count;

                        while ((count = origin.read(data, 0, writeFileBufferSize)) != -1) {
                            out.write(data, 0, count);
                        }
                    } finally {
                        origin.close();
                    }
                }
            }
        } finally {
            out.close();
        }
    }

    public static void unzip(String zipFile, String location) throws IOException {
        try {
            int bufferSize = 1 * 1024 * 1024;
            byte[] buffer = new byte[bufferSize];

            // The trailing separator lets each entry name be appended directly as a path below
            // location.
            if (!location.endsWith(File.separator)) {
                location = location + File.separator;
            }

            File f = new File(location);

            if (!f.isDirectory()) {
                boolean locationCreated = f.mkdirs();
                Log.v(tag, "locationCreated:"+locationCreated);
            }

            // entries must stay inside the target location
            String canonicalLocation = f.getCanonicalPath() + File.separator;

            ZipInputStream zipinputstream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile), bufferSize));

            try {
                ZipEntry zipEntry;
                int writeBufferSize = 1 * 1024 * 1024;

                while ((zipEntry = zipinputstream.getNextEntry()) != null) {

                    String path = location + zipEntry.getName();
                    File entryDirectory = new File(path);

                    // Canonical paths resolve "..", so an entry like ../out2/a.txt under /data/out
                    // resolves to /data/out2/a.txt and is skipped. The separator appended to
                    // canonicalLocation stops /data/out2 from matching the prefix /data/out/.
                    if (!entryDirectory.getCanonicalPath().startsWith(canonicalLocation)) {
                        Log.w(tag, "unzip skip, entry outside of location > " + zipEntry.getName());
                        continue;
                    }

                    if (zipEntry.isDirectory()) {

                        if (!entryDirectory.isDirectory()) {
                            boolean unzipFileCreated = entryDirectory.mkdirs();
                            Log.v(tag, "unzipFileCreated:"+unzipFileCreated);
                        }

                    } else {

                        // Parent folders are created for file entries because an archive may list
                        // files without separate directory entries.
                        File parentFile = entryDirectory.getParentFile();
                        if(parentFile != null && !parentFile.isDirectory()) {
                            boolean parentDirCreated = parentFile.mkdirs();
                            Log.v(tag, "parentDirCreated:"+parentDirCreated);
                        }

                        FileOutputStream outputstream = new FileOutputStream(entryDirectory, false);  //overwrite existing file
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(outputstream, writeBufferSize);

                        try {
                            int bytesRead;

                            // -1 marks the end of the current entry, not of the archive;
                            // closeEntry then lets getNextEntry advance.
                            while ((bytesRead = zipinputstream.read(buffer, 0, writeBufferSize)) != -1) {
                                bufferedOutputStream.write(buffer, 0, bytesRead);
                            }

                            zipinputstream.closeEntry();
                        } finally {
                            bufferedOutputStream.flush();
                            bufferedOutputStream.close();
                        }
                    }
                }

            } finally {
                zipinputstream.close();
            }
        } catch (Exception exception) {
            Log.e(tag, "Unzip exception", exception);
            throw new IOException("Unzip exception", exception);
        }
    }

    public static Uri getFileUri(@NonNull Context context, @NonNull File file) {
        Uri pdfPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String provider = context.getApplicationContext().getPackageName()+".provider";
            pdfPath = FileProvider.getUriForFile(context, provider, file);
        } else {
            pdfPath = Uri.fromFile(file);
        }
        return pdfPath;
    }

    /**
     * Returns null for a null file, a name without a dot, or an extension MimeTypeMap does not
     * know. For example, Report.PDF gives pdf, which maps to application/pdf.
     */
    public static String getFileMimeType(File file) {
        if(file == null)
            return null;

        String extension = fileExt(file.getName());
        if (extension == null)
            return null;

        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static String fileExt(File file) {
        if(file == null)
            return null;
        return fileExt(file.getName());
    }

    public static String fileExt(String url) {
        if (url == null)
            return null;

        if (url.contains("?")) {
            url = url.substring(0, url.indexOf("?"));
        }

        if (url.lastIndexOf(".") == -1) {
            return null;
        } else {
            String ext = url.substring(url.lastIndexOf(".") + 1);

            if (ext.contains("%")) {
                ext = ext.substring(0, ext.indexOf("%"));
            }

            if (ext.contains("/")) {
                ext = ext.substring(0, ext.indexOf("/"));
            }

            return ext.toLowerCase();

        }
    }
}
