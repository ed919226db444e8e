/*
 * Holds a request made of a HeadRequest head and a Body with three strings: an employee id, a line
 * name and line data. Both parts start non-null, and only the setters replace them; setBody(null)
 * makes getBody return null.
 */
package com.solrodor.xueche.emp.module.requestAttribute;

import com.solrodor.xueche.emp.module.HeadRequest;

public class DriverLineInfoBean  {
    private HeadRequest head =new HeadRequest();
    private Body body = new Body();

    public HeadRequest getHead() {
        return head;
    }

    public void setHead(HeadRequest head) {
        this.head = head;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }

    /**
     * Body is a non-static inner class, so each instance is bound to an enclosing
     * DriverLineInfoBean. Code outside this class needs an outer instance to create one.
     */
    public class Body {

        /**
         * 员工id
         */
        private String employeeId;

        /**
         * 线路名称
         */
        private String lineName;
        /**
         * 线路数据
         */
        private String lineData;

        public String getEmployeeId() {
            return employeeId;
        }

        public void setEmployeeId(String employeeId) {
            this.employeeId = employeeId;
        }

        public String getLineName() {
            return lineName;
        }

        public void setLineName(String lineName) {
            this.lineName = lineName;
        }

        public String getLineData() {
            return lineData;
        }

        public void setLineData(String lineData) {
            this.lineData = lineData;
        }
    }
}
