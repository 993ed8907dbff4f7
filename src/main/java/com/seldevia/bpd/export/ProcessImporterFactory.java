/*
 * Hands out a new ProcessImporterImpl per call; construction failures become an unchecked
 * exception without the cause.
 */
package com.seldevia.bpd.export;

public class ProcessImporterFactory {

    public static ProcessImporter getImporter() {
        try {
            return new ProcessImporterImpl();
        } catch (Exception e) {
            throw new RuntimeException("Cannot load the importer class");
        }
    }

}
