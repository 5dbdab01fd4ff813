/*
 * Starts the platform ping command with the entity's count, its timeout as the -w value and its
 * ip. It reads the merged output line by line into the entity's buffer and keeps the time from the
 * last reply line. The result flag is true only when ping exits with 0. An I/O failure or
 * interrupt appends the exception to the buffer and marks failure. The same entity is returned,
 * filled in.
 */
package com.pelrolor.govpn.utils;

import com.pelrolor.govpn.entity.PingNetEntity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the system ping (ICMP) for a PingNetEntity.
 */
public class PingNet {
    /**
     * Matches "time=23.7 ms" or "time=5ms" and captures "23.7 ms" or "5ms", with the unit kept.
     */
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+ ?ms)");

    public static PingNetEntity ping(PingNetEntity entity) {
        try {
            Process process = new ProcessBuilder("ping", "-c", String.valueOf(entity.getPingCount()),
                    "-w", String.valueOf(entity.getTimeOut()), entity.getIp()).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                    entity.getResultBuffer().append(line).append('\n');
                    Matcher matcher = TIME.matcher(line);
                    // Each matching line overwrites the last, so with a count of 3 the third
                    // reply's time is kept.
                    if (matcher.find()) entity.setPingTime(matcher.group(1));
                }
            }
            // Called only after the output has reached its end, so the exit code is final.
            entity.setResult(process.waitFor() == 0);
        } catch (IOException | InterruptedException e) {
            entity.getResultBuffer().append(e);
            entity.setResult(false);
        }
        return entity;
    }
}
