// Stand-in for Minecraft 1.21 DataProvider (class_2405): what the data generation providers and their runner use.
package net.minecraft;

import com.google.common.hash.Hashing;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.concurrent.CompletableFuture;

public interface class_2405 {
    CompletableFuture<?> method_10319(class_7403 writer);

    // vanilla's writeToPath: two-space indents, no nulls, keys sorted with "type" and "parent" first
    static CompletableFuture<?> writeToPath(class_7403 writer, JsonElement json, Path path) {
        // Runs on the calling thread and turns an IOException into a failed future; vanilla runs
        // this on a worker executor, logs the error and completes normally.
        try {
            StringWriter out = new StringWriter();
            try (JsonWriter jsonWriter = new JsonWriter(out)) { jsonWriter.setSerializeNulls(false); jsonWriter.setIndent("  "); writeSorted(jsonWriter, json); }
            byte[] data = out.toString().getBytes(StandardCharsets.UTF_8);
            writer.method_43346(path, data, Hashing.sha1().hashBytes(data));
            return CompletableFuture.completedFuture(null);
        } catch (IOException e) { return CompletableFuture.failedFuture(e); }
    }

    private static void writeSorted(JsonWriter writer, JsonElement json) throws IOException {
        if (json.isJsonObject()) {
            writer.beginObject();
            for (String key : json.getAsJsonObject().keySet().stream().sorted(Comparator.comparingInt((String k) -> k.equals("type") ? 0 : k.equals("parent") ? 1 : 2).thenComparing(k -> k)).toList()) { writer.name(key); writeSorted(writer, json.getAsJsonObject().get(key)); }
            writer.endObject();
        } else if (json.isJsonArray()) {
            writer.beginArray();
            for (JsonElement element : json.getAsJsonArray()) writeSorted(writer, element);
            writer.endArray();
        } else if (json.isJsonPrimitive()) {
            JsonPrimitive primitive = json.getAsJsonPrimitive();
            if (primitive.isNumber()) writer.value(primitive.getAsNumber()); else if (primitive.isBoolean()) writer.value(primitive.getAsBoolean()); else writer.value(primitive.getAsString());
        } else writer.nullValue();
    }
}
