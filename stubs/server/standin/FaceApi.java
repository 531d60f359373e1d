// Stands in for the attendance server's face endpoints (feature templates, punches), the cloud recognition server (login, photo, recognition) and the static map host.
package standin;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

import javax.imageio.ImageIO;

public class FaceApi implements Api {

    private static final int GRID = 16;  // a face photo is compared as GRID x GRID cells of its face box
    private static final int DIFF = 40;  // grey levels that set a face pixel apart from the background
    private static final double PASS = 0.75;

    static void register() {
        FaceApi api = new FaceApi();
        Http.on("attend", api, "getFeature", "setFeature", "addCardNew");
        Http.on("cloud", api, "cloudLogin", "cloudUploadPhoto", "cloudRecog");
        Http.on("v3", api, "staticmap");
    }

    @Override
    public Reply call(String name, Req r) throws IOException {
        Store s = Store.get();
        switch (name) {
            case "getFeature": {
                String feature = s.features.get(r.user().userName);
                return feature == null ? Reply.fail(-1, "未采集人脸模板") : Reply.ok("查询成功", feature);
            }
            case "setFeature": {
                s.features.put(r.user().userName, r.get("feature"));
                return Reply.ok("模板录入成功", null);
            }
            case "addCardNew": {
                Store.User u = r.user();
                Store.Punch p = new Store.Punch(u.employId, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), r.get("gps"));
                s.punches.add(p);
                return Reply.ok("考勤成功", p.time);
            }
            case "cloudLogin": {
                JsonObject user = r.json().getAsJsonObject("user");
                for (Store.User u : s.users) {
                    if (u.employId.equals(user.get("loginId").getAsString()) && u.pwd.equals(user.get("password").getAsString())) {
                        String cookie = "JSESSIONID=" + UUID.randomUUID().toString().replace("-", "");
                        s.cloudSessions.put(cookie, u);
                        return Reply.ok("登录成功", null).cookie(cookie);
                    }
                }
                return Reply.fail(-1, "用户名或密码错误");
            }
            case "cloudUploadPhoto": {
                Store.User u = r.cookie == null ? null : s.cloudSessions.get(r.cookie);
                if (u == null) {
                    return Reply.fail(-1, "未登录");
                }
                s.cloudPhotos.put(u.id, r.json().getAsJsonObject("faceImg").get("img").getAsString());
                return Reply.ok("上传成功", null);
            }
            case "cloudRecog": {
                JsonObject img = r.json().getAsJsonObject("faceImg");
                String cardId = img.get("cardId").getAsString();
                String photo = s.cloudPhotos.get(cardId);
                if (photo == null) {
                    return Reply.fail(-1, "未注册照片");
                }
                double score = score(face(photo), face(img.get("img").getAsString()));
                return Reply.ok("识别完成", null).put("recUserCardId", cardId).put("recPass", score >= PASS);
            }
            case "staticmap": {
                // location=lng,lat and size=w*h: light blocks between streets laid out by the coordinates, a red marker in the middle
                String[] at = r.get("location").split(",");
                String[] size = r.get("size").split("\\*");
                int w = Math.max(8, Math.min(400, Integer.parseInt(size[0])));
                int h = Math.max(8, Math.min(400, Integer.parseInt(size[1])));
                int dx = (int) Math.abs(Double.parseDouble(at[0]) * 1e4) % 24;
                int dy = (int) Math.abs(Double.parseDouble(at[1]) * 1e4) % 24;
                BufferedImage map = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        boolean marker = Math.abs(x - w / 2) < 4 && Math.abs(y - h / 2) < 4;
                        boolean street = (x + dx) % 24 < 3 || (y + dy) % 24 < 3;
                        map.setRGB(x, y, marker ? 0xFF0000 : street ? 0xFFFFFF : 0xE8E4D8);
                    }
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(map, "png", out);
                return Reply.file(out.toByteArray());
            }
        }
        throw new IllegalArgumentException(name);
    }

    // a photo's face: the box of the pixels whose grey differs by more than DIFF from the border's mean, as GRID x GRID cell means; null if none
    private static double[] face(String base64) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
        if (img == null) {
            return null;
        }
        int w = img.getWidth(), h = img.getHeight();
        int[] g = new int[w * h];
        long border = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = img.getRGB(x, y);
                g[y * w + x] = (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                    border += g[y * w + x];
                }
            }
        }
        int background = (int) (border / (2L * w + 2L * h - 4));
        int top = h, bottom = -1, left = w, right = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Math.abs(g[y * w + x] - background) > DIFF) {
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        if (bottom - top + 1 < GRID || right - left + 1 < GRID) {
            return null;
        }
        double[] cells = new double[GRID * GRID];
        int[] n = new int[GRID * GRID];
        int bh = bottom - top + 1, bw = right - left + 1;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int c = (y - top) * GRID / bh * GRID + (x - left) * GRID / bw;
                cells[c] += g[y * w + x];
                n[c]++;
            }
        }
        for (int c = 0; c < cells.length; c++) {
            cells[c] /= n[c];
        }
        return cells;
    }

    // correlation of two faces' cells, negatives as 0; 0 when either photo shows no face
    private static double score(double[] a, double[] b) {
        if (a == null || b == null) {
            return 0;
        }
        double ma = 0, mb = 0;
        for (int i = 0; i < a.length; i++) {
            ma += a[i] / a.length;
            mb += b[i] / b.length;
        }
        double ab = 0, aa = 0, bb = 0;
        for (int i = 0; i < a.length; i++) {
            ab += (a[i] - ma) * (b[i] - mb);
            aa += (a[i] - ma) * (a[i] - ma);
            bb += (b[i] - mb) * (b[i] - mb);
        }
        return aa == 0 || bb == 0 ? 0 : Math.max(0, ab / Math.sqrt(aa * bb));
    }
}
