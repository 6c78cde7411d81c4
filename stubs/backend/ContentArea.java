// Stand-in for the content-area check of the app's backend and for the plain ad service behind it,
// both read from the "contentArea" part of live-data.json. api/content/area answers whether the
// viewer's area (the form's "area") may watch, in the shape ChannelInfoAdapter parses: an area the
// data file lists in "forbiddenAreas" gets {"allowed": false}, any other area {"allowed": true} with
// the data file's ads. ad/image/NAME.png serves a small PNG in the colour "adImages" gives NAME.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer.Reply;

public class ContentArea {
    private final JsonObject area;

    ContentArea(BackendServer server) throws IOException {
        area = LiveData.read(server).getAsJsonObject("contentArea");
        server.route("api/content/area", fields -> Reply.json(200, answer(fields.get("area"))));
        server.route("ad/image/", this::image);
    }

    private String answer(String viewerArea) {
        for (JsonElement forbidden : area.getAsJsonArray("forbiddenAreas")) {
            if (forbidden.getAsString().equals(viewerArea)) {
                return "{\"allowed\":false}";
            }
        }
        JsonObject answer = area.getAsJsonObject("ads").deepCopy();
        answer.addProperty("allowed", true);
        return answer.toString();
    }

    /** A 64 x 36 PNG of one colour; HTTP 404 for a name the data file has no colour for. */
    private Reply image(Map<String, String> fields) throws IOException {
        String path = fields.get(BackendServer.PATH);
        JsonElement colour = area.getAsJsonObject("adImages")
                .get(path.substring(path.lastIndexOf('/') + 1).replace(".png", ""));
        if (colour == null) {
            return Reply.json(404, "{\"code\":404}");
        }
        BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, Color.decode(colour.getAsString()).getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }
}
