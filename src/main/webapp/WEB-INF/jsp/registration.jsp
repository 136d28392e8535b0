<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Registration of a visit</title></head>
<body>
<h1>Registration of a visit</h1>
<%@ include file="licence.jspf" %>
<%@ include file="attributes.jspf" %>
</body></html>
