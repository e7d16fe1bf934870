/*
 * A plain holder with a getter and a setter for each field. The Strings start as null and
 * carSource as 0, so a field that is never set reads as null or 0. Nothing here checks formats:
 * accidentDate and reporterCellPhone are free strings.
 */
package com.calroria.rbe.entity.bean;

/**
 * The survey task to create from a report: what the user confirmed, posted as JSON.
 */
public class ReportInfoBen {
    private String reportId;
    private String carNumber;
    /**
     * Unlike the other fields this one is an int, so an unset source is 0 rather than null.
     */
    private int carSource;
    /**
     * missionType and caseType are plain strings; nothing here limits their values.
     */
    private String missionType;
    private String caseType;
    private String accidentDate;
    private String reporterCellPhone;
    private String reporter;
    private String reporterRelationship;

    public String getReportId() {
        return reportId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public int getCarSource() {
        return carSource;
    }

    public void setCarSource(int carSource) {
        this.carSource = carSource;
    }

    public String getMissionType() {
        return missionType;
    }

    public void setMissionType(String missionType) {
        this.missionType = missionType;
    }

    public String getCaseType() {
        return caseType;
    }

    public void setCaseType(String caseType) {
        this.caseType = caseType;
    }

    public String getAccidentDate() {
        return accidentDate;
    }

    public void setAccidentDate(String accidentDate) {
        this.accidentDate = accidentDate;
    }

    public String getReporterCellPhone() {
        return reporterCellPhone;
    }

    public void setReporterCellPhone(String reporterCellPhone) {
        this.reporterCellPhone = reporterCellPhone;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getReporterRelationship() {
        return reporterRelationship;
    }

    public void setReporterRelationship(String reporterRelationship) {
        this.reporterRelationship = reporterRelationship;
    }
}
