/*
 * Replacement of the museum's backend for this machine (see README, "Replacements and stand-ins"):
 * anonymous tokens (users/hello) and the geocaching game played with them, kept in memory; the
 * questions and their QR codes come from stubs/server/museum-data.json.
 */
package eu.oblalix.skanzen.server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import eu.oblalix.skanzen.server.MuseumServer.ApiError;
import eu.oblalix.skanzen.server.MuseumServer.Request;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static eu.oblalix.skanzen.server.MuseumData.list;
import static eu.oblalix.skanzen.server.MuseumData.number;
import static eu.oblalix.skanzen.server.MuseumData.object;

final class Geocaching {

    private static final int QR_SIZE = 300;

    private final MuseumData museum;
    /** Each issued token and its game. */
    private final Map<String, Game> games = new HashMap<>();

    private static final class Game {
        final Set<Integer> answered = new LinkedHashSet<>();
        int points;
    }

    Geocaching(MuseumData museum) {
        this.museum = museum;
    }

    /** POST users/hello: the old token when it is known, else a new one. */
    synchronized Object hello(Request request) {
        request.required(request.field("platform"), "platform");
        String token = request.param("access_token");
        if (token == null || !games.containsKey(token)) {
            token = UUID.randomUUID().toString();
            games.put(token, new Game());
        }
        return object("access_token", token);
    }

    synchronized Object currentGame(Request request) {
        Game game = game(request);
        List<Object> answered = new ArrayList<>();
        List<Object> active = new ArrayList<>();
        for (Map<String, Object> question : list(museum.now(), "geocaching_questions")) {
            (game.answered.contains(number(question, "id")) ? answered : active).add(question);
        }
        return object("game", object("points", game.points, "answered_questions", answered, "active_questions", active));
    }

    /** The question of a scanned code; once answered, it comes back without a question to answer. */
    synchronized Object questionForCode(Request request) {
        Game game = game(request);
        request.requiredDouble("latitude");
        request.requiredDouble("longitude");
        Map<String, Object> question = question(request.required(request.param("code"), "code"));
        if (game.answered.contains(number(question, "id"))) {
            question.put("is_without_question", true);
            question.put("answers", List.of());
        }
        return object("question", question);
    }

    /** POST geocaching/answer: each question is answered once; a right answer adds its points. */
    synchronized Object answer(Request request) {
        Game game = game(request);
        request.requiredDouble("latitude");
        request.requiredDouble("longitude");
        Map<String, Object> question = question(request.required(request.field("code"), "code"));
        Integer answerId = Request.toInt(request.required(request.field("answer_id"), "answer_id"), "answer_id");
        int questionId = number(question, "id");
        if (list(question, "answers").stream().noneMatch(answer -> answerId.equals(number(answer, "id")))) {
            throw new ApiError(400, "Answer " + answerId + " does not belong to this question");
        }
        if (game.answered.contains(questionId)) {
            throw new ApiError(409, "This question has already been answered");
        }
        game.answered.add(questionId);
        Integer correctId = number(question, "_correct_answer_id");
        if (answerId.equals(correctId)) {
            game.points += number(question, "points");
        }
        Map<String, Object> correct = list(question, "answers").stream()
                .filter(answer -> correctId.equals(number(answer, "id"))).findFirst().orElseThrow();
        return object("question", object("correct_answer", correct));
    }

    /** The game's QR code (PNG): it names the token's game, its points and the questions found. */
    synchronized Object qrCode(Request request) {
        Game game = game(request);
        String format = request.required(request.param("image_format"), "image_format");
        if (!"png".equalsIgnoreCase(format)) {
            throw new ApiError(400, "Unsupported image_format " + format + " (png only)");
        }
        int total = list(museum.now(), "geocaching_questions").size();
        String text = "geocaching game=" + request.param("access_token") + " points=" + game.points
                + " found=" + game.answered.size() + "/" + total;
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Game game(Request request) {
        String token = request.param("access_token");
        if (token == null) {
            throw new ApiError(401, "An access token is required");
        }
        Game game = games.get(token);
        if (game == null) {
            throw new ApiError(401, "Unknown access token");
        }
        return game;
    }

    private Map<String, Object> question(String code) {
        for (Map<String, Object> question : list(museum.now(), "geocaching_questions")) {
            if (code.equals(question.get("_code"))) {
                return question;
            }
        }
        throw new ApiError(404, "No question for the code " + code);
    }
}
