/*
 * Serializable entry for one file, holding a type code, an absolute path and a file name;
 * PanoramaUtility.getListFile fills lists of these.
 */
package panorama.photolab.model;

import java.io.Serializable;

public class PanoramaModelStatus implements Serializable {
    /**
     * As built by getListFile, this is FILE_TYPE_IMAGE or FILE_TYPE_VIDEO.
     */
    public int fileType;
    public String filePath, fileName;
    public boolean isDownloaded = false;

    public PanoramaModelStatus(int fileType, String filePath, String fileName) {
        this.fileType = fileType;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "ModelStatus{" +
                "fileType=" + fileType +
                ", filePath='" + filePath + '\'' +
                ", fileName='" + fileName + '\'' +
                '}';
    }
}
