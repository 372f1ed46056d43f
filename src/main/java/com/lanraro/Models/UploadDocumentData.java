package com.lanraro.Models;

import java.io.Serializable;

/**
 * A document the student is asked to upload (DocumentList): its type id, its name, the url of the
 * uploaded file, and whether it has been uploaded yet.
 */
public class UploadDocumentData implements Serializable {

    private String documentId;
    private String documentName;
    private String documentPath;
    private boolean uploaded;

    public UploadDocumentData(String documentId, String documentName, String documentPath, boolean uploaded) {
        this.documentId = documentId;
        this.documentName = documentName;
        this.documentPath = documentPath;
        this.uploaded = uploaded;
    }

    public String getDocumentId() {
        return documentId;
    }

    public String getDocumentName() {
        return documentName;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public boolean isUploaded() {
        return uploaded;
    }

    public void setUploaded(boolean uploaded) {
        this.uploaded = uploaded;
    }
}
