package host;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in (test host, not app code) for the video part of the web API: answers the training
 * videos of the seed's "videos" list whose device code is one of the asked codes (a comma-separated
 * deviceCode; language and shopid are accepted), each linked to a media file that this server
 * serves under /media/. The media files are tiny valid WAV clips made here, one per file name.
 */
final class VideoApi {
    private final ApiServer api;
    private final Map<String, byte[]> media = new HashMap<>();

    VideoApi(ApiServer api) {
        this.api = api;
        api.addHandler("/Facility/getAllDeviceVideo", this::videos);
        api.addHandler("/media/", this::file);
    }

    private Object videos(ApiServer.Request req) {
        String codes = req.param("deviceCode");
        List<String> asked = Arrays.asList(codes == null ? new String[0] : codes.split(","));
        JsonArray out = new JsonArray();
        if (api.data.has("videos")) {
            for (JsonElement e : api.data.getAsJsonArray("videos")) {
                JsonObject v = e.getAsJsonObject();
                if (asked.contains(v.get("code").getAsString())) {
                    JsonObject o = v.deepCopy();
                    o.addProperty("delink", api.baseUrl() + "/media/" + o.remove("file").getAsString());
                    out.add(o);
                }
            }
        }
        return ApiServer.success(out);
    }

    /** The bytes of a file one of the seed's videos names; an unknown name is an error. */
    private Object file(ApiServer.Request req) throws FileNotFoundException {
        String name = req.path.substring("/media/".length());
        if (api.data.has("videos")) {
            for (JsonElement e : api.data.getAsJsonArray("videos")) {
                if (name.equals(e.getAsJsonObject().get("file").getAsString())) {
                    return media.computeIfAbsent(name, n -> wav(4000 + 100 * n.length()));
                }
            }
        }
        throw new FileNotFoundException(name);
    }

    /** A mono 8 kHz 8-bit PCM WAV of the given number of samples (a low square wave). */
    static byte[] wav(int samples) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write((i / 20) % 2 == 0 ? 0x90 : 0x70);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i) & 0xff);
        }
    }
}
