/*
 * Serializable value holder for the parameters of a video upload signature request: an identity
 * and region, an action, catalog class and tags, file metadata, three int option flags, and nonce,
 * timestamp, file hash, offset, size and signature strings. Every field has a plain getter and
 * setter, and nothing is validated, converted or computed. Whoever fills the object therefore
 * decides the formats and which fields get set.
 */
package com.dalmevio.beaver.entity;

import java.io.Serializable;

public class VideoSignatureEntity implements Serializable {
    /**
     * Fields with a capitalized name (SecretId, Region, Action, RequestClient, Nonce, Timestamp)
     * are assigned in their setters without this., because the lower-case parameter differs in
     * case and does not shadow them.
     */
    private String SecretId;
    private String Region;
    private String Action;
    private String classId;
    private String tags;
    private String RequestClient;

    private String fileType;
    private String fileName;
    /**
     * Sizes, offset and timestamp are kept as String, so the caller's text, including null, is
     * stored and returned unchanged.
     */
    private String dataSize;
    private String name;

    /**
     * The three option flags are ints that stay 0 until their setters run; any int is accepted,
     * not only 0 and 1.
     */
    private int isScreenshot;
    private int isTranscode;
    private int isWatermark;

    private String Nonce;
    private String Timestamp;
    private String fileSha;
    private String offset;
    private String fileSize;
    /**
     * signature is only stored here; nothing in this class derives it from the other fields.
     */
    private String signature;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getRequestClient() {
        return RequestClient;
    }

    public void setRequestClient(String requestClient) {
        RequestClient = requestClient;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setDataSize(String dataSize) {
        this.dataSize = dataSize;
    }

    public void setIsTranscode(int isTranscode) {
        this.isTranscode = isTranscode;
    }

    public void setSecretId(String secretId) {
        SecretId = secretId;
    }

    public void setFileSha(String fileSha) {
        this.fileSha = fileSha;
    }

    public void setTimestamp(String timestamp) {
        Timestamp = timestamp;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setRegion(String region) {
        Region = region;
    }

    public void setIsWatermark(int isWatermark) {
        this.isWatermark = isWatermark;
    }

    public void setAction(String action) {
        Action = action;
    }

    public void setName(String  name) {
        this.name = name;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setIsScreenshot(int isScreenshot) {
        this.isScreenshot = isScreenshot;
    }

    public void setNonce(String nonce) {
        Nonce = nonce;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getFileType() {
        return fileType;
    }

    public String getDataSize() {
        return dataSize;
    }

    public int getIsTranscode() {
        return isTranscode;
    }

    public String getSecretId() {
        return SecretId;
    }

    public String getFileSha() {
        return fileSha;
    }

    public String getTimestamp() {
        return Timestamp;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getRegion() {
        return Region;
    }

    public int getIsWatermark() {
        return isWatermark;
    }

    public String getAction() {
        return Action;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }

    public int getIsScreenshot() {
        return isScreenshot;
    }

    public String getNonce() {
        return Nonce;
    }

    public String getOffset() {
        return offset;
    }

    public String getSignature() {
        return signature;
    }
}
