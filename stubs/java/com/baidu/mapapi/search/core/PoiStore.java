// Stand-in for the place data behind Baidu's location, POI search, reverse geocoding and route servers (not an
// SDK class): reads the place list baidu_poi.tsv (a classpath resource, else stubs/resources/ under the working
// directory) once, and answers distances on the earth's surface.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class PoiStore {
    private static final String NAME = "baidu_poi.tsv";
    private static List<String[]> rows;

    private PoiStore() {
    }

    /** Every place, as new PoiInfo objects the caller may change. */
    public static List<PoiInfo> places() {
        List<PoiInfo> list = new ArrayList<>();
        for (String[] r : rows()) {
            PoiInfo info = new PoiInfo();
            info.city = r[0];
            info.type = PoiInfo.POITYPE.valueOf(r[1]);
            info.name = r[2];
            info.address = r[3];
            info.location = new LatLng(Double.parseDouble(r[4]), Double.parseDouble(r[5]));
            list.add(info);
        }
        return list;
    }

    /** The places within radius metres of point, nearest first, at most max of them. */
    public static List<PoiInfo> near(final LatLng point, double radius, int max) {
        List<PoiInfo> list = new ArrayList<>();
        for (PoiInfo info : places()) {
            if (distance(point, info.location) <= radius) {
                list.add(info);
            }
        }
        list.sort(Comparator.comparingDouble(info -> distance(point, info.location)));
        return list.size() > max ? new ArrayList<>(list.subList(0, max)) : list;
    }

    /** Great-circle distance in metres. */
    public static double distance(LatLng a, LatLng b) {
        double la1 = Math.toRadians(a.latitude), la2 = Math.toRadians(b.latitude);
        double dLa = la2 - la1, dLo = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLa / 2) * Math.sin(dLa / 2)
                + Math.cos(la1) * Math.cos(la2) * Math.sin(dLo / 2) * Math.sin(dLo / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static synchronized List<String[]> rows() {
        if (rows == null) {
            List<String[]> read = new ArrayList<>();
            try (InputStream in = open();
                 BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty() && !line.startsWith("#")) {
                        read.add(line.split("\t"));
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + NAME, e);
            }
            rows = read;
        }
        return rows;
    }

    private static InputStream open() throws IOException {
        InputStream in = PoiStore.class.getResourceAsStream("/" + NAME);
        if (in != null) {
            return in;
        }
        File file = new File("stubs/resources/" + NAME);
        if (!file.isFile()) {
            throw new IOException(NAME + " is neither on the classpath nor at " + file.getAbsolutePath());
        }
        return new FileInputStream(file);
    }
}
