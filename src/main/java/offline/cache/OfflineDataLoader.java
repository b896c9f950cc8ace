/*
 * Exchanges offline data with the backend set in ApiConfig over HTTP, sending the token and user
 * id from MenuController with each POST. downloadVerifiedFile fetches the file named in a server
 * reply with downloadText, decrypts it with CryptoService, and accepts the text only when its MD5
 * matches the reply. requestCommon posts a request for a named action, and updateEntryDates sends
 * parsed id:time pairs from a background AsyncTask. Download and request failures come back as
 * null.
 */
package offline.cache;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;

import org.json.JSONObject;

import app.security.CryptoService;
import ru.telvolin.features.MenuController;
import ru.telvolin.features.ApiConfig;
import ru.telvolin.features.data.model.SaveTime;
import ru.telvolin.i_database.api.OffLineRepository;

public class OfflineDataLoader {

    private final OffLineRepository repository;
    private final CryptoService cryptoService;
    OkHttpClient client;

    public OfflineDataLoader(OffLineRepository repository, CryptoService cryptoService) {
        // A stalled call can block its thread for up to 120 s while connecting and again at each
        // read.
        client = new OkHttpClient.Builder().connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS).build();

        this.repository = repository;
        this.cryptoService = cryptoService;
    }

    public boolean checkMd5(final String encrAnswerBeautyJson, final String md5) throws Exception {
        // The digest covers the text's bytes in the platform default charset, so a match depends
        // on the same byte encoding being hashed on the other side.
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(encrAnswerBeautyJson.getBytes());
        byte[] digest = md.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < digest.length; i++) {
            // Masking with 0xFF maps the signed byte to 0–255, and one-digit results are padded:
            // 0x0A gives "a", which becomes "0a". This yields 32 lowercase characters, compared
            // case-sensitively with md5.
            String hex = Integer.toHexString(0xFF & digest[i]);
            if (hex.length() == 1) hexString.append('0');
            hexString.append(hex);
        }
        if (hexString.toString().equals(md5)) return true;
        else return false;
    }

    public String downloadVerifiedFile(JSONObject respServ) throws Exception {
        String encrAnswerBeautyJson = null;
        String answerBeautyJson = null;
        // The reply needs an int "error", a "file" path and "md5_file". A non-zero error, a failed
        // download, a null decryption or a digest mismatch (checked on the decrypted text) all
        // give null.
        if (respServ.getInt("error") == 0) {
            encrAnswerBeautyJson = downloadText(respServ.getString("file"));
            if (encrAnswerBeautyJson != null) answerBeautyJson = cryptoService.decrypt(encrAnswerBeautyJson);
            if (answerBeautyJson != null && checkMd5(answerBeautyJson, respServ.getString("md5_file")))
                return answerBeautyJson;
        }
        return null;
    }

    public String requestCommon(final String actionName, boolean AllOfCache, boolean Immediately) {
        String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "offline/common-request?actionName=" + actionName;
        String result = null;
        FormBody body;
        // all_res=1 is sent in every case except AllOfCache false with Immediately true; for
        // example, (true, true) and (false, false) both send it.
        if (!AllOfCache && Immediately)
            body = new FormBody.Builder().add("token", MenuController.token).add
                    ("user_id", String.valueOf(MenuController.userId))
                    .build();
        else
            body = new FormBody.Builder().add("token", MenuController.token).add
                    ("user_id", String.valueOf(MenuController.userId))
                    .add("all_res", String.valueOf(1)).build();
        Request req = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        try {
            // The request runs synchronously on the calling thread. An IOException gives null,
            // while an HTTP error status still returns its body text.
            Response response = client.newCall(req).execute();
            result = new String(response.body().bytes(), "UTF-8");
        } catch (IOException e1) {
            result = null;
        }
        return result;
    }

    public String downloadText(String txtFileUrl) {
        URL url;
        String result = null;
        BufferedReader buf_reader = null;
        try {
            // txtFileUrl is appended to the base URL only, without the API path used by the POST
            // methods.
            url = new URL(ApiConfig.getBaseUrl() + txtFileUrl);
            buf_reader = new BufferedReader(new InputStreamReader(url.openStream()));
            StringBuffer strBuff = new StringBuffer();
            final int BUF_SIZE = 1024;
            char[] buff = new char[BUF_SIZE];
            // Reads 1024-char chunks until read returns -1; any exception, including a malformed
            // URL, makes the result null.
            while (true) {
                int count = buf_reader.read(buff);
                if (count != -1) strBuff.append(buff, 0, count);
                else break;
            }
            result = strBuff.toString();
        } catch (Exception e) {
            result = null;
        } finally {
            if (buf_reader != null) {
                try {
                    buf_reader.close();
                } catch (IOException ex) {
                }
            }
        }
        return result;
    }

    public void updateEntryDates(String... update_DB_Time) {
        EntryDateUploadTask entryDateUploadTask = new EntryDateUploadTask();
        // execute runs doInBackground off the calling thread and returns at once, so no result or
        // error reaches this method's caller.
        entryDateUploadTask.execute(update_DB_Time);
    }

    class EntryDateUploadTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String updatedJsonStr = "";
            String url = ApiConfig.getBaseUrl() + ApiConfig.getApiPath() + "offline/entry-date";
            String resultJson = null;
            if (params.length > 0) {
                List<SaveTime> saveTimeList = new ArrayList<>();
                for (String p : params) {
                    // Each param must be "id:time"; for example, "3:1500" becomes SaveTime(3,
                    // 1500). Strings that don't split into exactly two parts, or that fail to
                    // parse, are dropped.
                    String[] arrStr = p.split(":");
                    if (arrStr.length == 2) {
                        try {
                            saveTimeList.add(new SaveTime(Integer.parseInt(arrStr[0]), Long.parseLong(arrStr[1])));
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (saveTimeList.size() > 0) {
                    StringWriter writer = new StringWriter();
                    // Jackson writes the list as a JSON array; a serialization error leaves
                    // updated empty.
                    ObjectMapper jsonMapper = new JsonMapper();
                    try {
                        jsonMapper.writeValue(writer, saveTimeList);
                        updatedJsonStr = writer.toString();
                    } catch (Exception ex) {
                        updatedJsonStr = "";
                    }
                } else
                    updatedJsonStr = "";
            } else updatedJsonStr = "";

            // The POST is sent even when no entry was valid, with updated as an empty string.
            FormBody body =
                    new FormBody.Builder()
                            .add("token", MenuController.token)
                            .add("user_id", String.valueOf(MenuController.userId))
                            .add("updated", updatedJsonStr).build();

            Request req = new Request.Builder().url(url).post(body).build();
            try {
                // The body becomes the task result; after an IOException, the stack trace is
                // printed and the result is null.
                Response response = client.newCall(req).execute();
                resultJson = new String(response.body().bytes(), "UTF-8");
            } catch (IOException e) {
                e.printStackTrace();
                resultJson = null;
            }
            return resultJson;
        }
    }

}
