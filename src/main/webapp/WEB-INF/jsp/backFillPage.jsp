<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html><head><title>Back-fill from a past visit</title></head>
<body>
<h1>Back-fill from a past visit</h1>
<%@ include file="attributes.jspf" %>
</body></html>
