/*
 * Serializable entry for one file, holding a type code, an absolute path and a file name;
 * PanoramaUtility.getListFile1 fills lists of these.
 */
package panorama.photolab.model;

import java.io.Serializable;

public class PanoramaModelSaved implements Serializable {
    public int fileType;
    public String filePath, fileName;
    /**
     * Starts false and is never set by this class.
     */
    public boolean isDownloaded = false;

    public PanoramaModelSaved(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "ModelSaved{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
