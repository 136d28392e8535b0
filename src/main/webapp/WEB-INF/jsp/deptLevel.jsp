<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Departments</title></head>
<body>
<h1>Departments</h1>
<%@ include file="attributes.jspf" %>
</body></html>
